/*
 * Drives the video screens against a local YouTube API server that answers from a catalogue file
 * and logs each request. The tests cover listing types, paging with stored page tokens, search
 * with load-more, playback clicks, deleting and cache clearing, and row binding. setUp resets
 * singletons, points Remote Config's youtube_api_url at the server and saves the video types built
 * from the first default feed entry; tearDown stops the server. Asynchronous results are awaited
 * with waitFor, database calls run through io, and requests filters the server's log by prefix.
 */
package feed.reader.app.ui.activities;

import static app.TestUtil.io;
import static app.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.paging.PagedList;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.mahabayachumbanifull.app.R;

import app.TestUtil;
import app.ads.DisplayUtils;
import app.data.AdmobBannerLoader;
import app.data.FeedRepository;
import app.data.model.VideoItem;
import app.entrylist.VideoListFragment;
import app.feed.VideoViewModel;
import app.ui.listing.VideoAdapter;
import feed.reader.app.MyApplication;
import youtube.server.YoutubeApiServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VideosTest {

    /**
     * Used as type 1's source in the paging and cache tests.
     */
    static final String NASA = "UCLA_DiR1FfKNvjuUpBHmylQ";
    YoutubeApiServer api;
    MyApplication app;
    FeedRepository repo;

    @Before
    public void setUp() throws Exception {
        app = (MyApplication) RuntimeEnvironment.getApplication();
        TestUtil.resetAppSingletons(app);
        repo = app.getFeedRepository();
        // A new server per test, so its request log starts empty.
        api = new YoutubeApiServer(new File("stubs/youtube/catalogue.json"));
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Collections.singletonMap("youtube_api_url", api.url()));
        JSONObject english = new JSONObject(DisplayUtils.readAsset(app, "default_feeds.json"))
                .getJSONArray("defaults").getJSONObject(0);
        // io runs the save off the main thread; the lambda returns null because io expects a
        // result.
        io(() -> {
            repo.saveVideoTypes(AdmobBannerLoader.buildVideoTypes(english));
            return null;
        });
    }

    @After
    public void tearDown() {
        api.stop();
    }

    List<String> requests(String prefix) {
        List<String> found = new ArrayList<>();
        // The server's threads may append to this list while the test reads it, so the copy is
        // taken under its lock.
        synchronized (api.requests) {
            for (String request : api.requests) {
                // A prefix such as "search?" selects one kind of call.
                if (request.startsWith(prefix)) found.add(request);
            }
        }
        return found;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    VideosActivity typeList() {
        VideosActivity activity = Robolectric.setupActivity(VideosActivity.class);
        RecyclerView list = activity.findViewById(R.id.video_list);
        // Returns once at least two rows, the two saved types, are laid out.
        waitFor(() -> list.getChildCount() >= 2);
        return activity;
    }

    @Test
    public void typeSyncListsEachTypeFromTheApi() {
        RecyclerView list = typeList().findViewById(R.id.video_list);
        assertEquals("NASA", text(list.getChildAt(0), R.id.title));
        assertEquals("TED Talks", text(list.getChildAt(1), R.id.title));
        // Each type's metadata comes from exactly one playlists or channels call, so the two types
        // give two requests in total.
        assertEquals(2, requests("playlists?").size() + requests("channels?").size());
    }

    @Test
    public void typeVideosPageInWithTheStoredTokenOnlyWhenIdle() {
        VideoViewModel viewModel = new VideoViewModel(app);
        AdmobBannerLoader.setTypeRunning(app, 1, true);
        // While the type is marked running, a refresh must not fetch.
        VideoViewModel.startTypeRefresh(viewModel, 1, NASA, true);
        AdmobBannerLoader.setTypeRunning(app, 1, false);
        // After the flag is cleared, load-more still fetches nothing because no next-page token
        // has been stored yet.
        VideoViewModel.startTypeLoadMore(viewModel, 1, NASA, true);
        assertTrue("running, or no token: nothing fetched", api.requests.isEmpty());

        viewModel.createVideoPagedList(1, NASA, true);
        // A one-element array lets the observer lambda update a value the test reads.
        int[] size = new int[1];
        // Like a list scrolled to its end, each page asks for the item at its end.
        viewModel.getVideoList().observeForever(list -> {
            size[0] = list == null ? 0 : list.size();
            // Asking for the last item makes the paged list request the next page, as a list
            // scrolled to its end would.
            if (size[0] > 0) list.loadAround(size[0] - 1);
        });
        // The two pages together make 27 items, and the flag clears only after the last page is
        // stored.
        waitFor(() -> size[0] == 27 && !AdmobBannerLoader.isTypeRunning(app, 1));
        List<String> pages = requests("search?");
        assertEquals(2, pages.size());
        assertFalse(pages.get(0).contains("pageToken"));
        // The first page is fetched without a token; the second reuses the token "page20" saved
        // from the first.
        assertTrue(pages.get(1).contains("pageToken=page20"));
        // An empty stored token marks that no further page exists.
        assertEquals("", AdmobBannerLoader.getTypeNextPageToken(app, 1));
    }

    static String firstTitle(VideosActivity activity) {
        PagedList<VideoItem> list = activity.adapter.differ.getCurrentList();
        // Gives "" when the list is missing or empty, or when its first slot is still an unloaded
        // null placeholder.
        return list == null || list.isEmpty() || list.get(0) == null ? "" : list.get(0).title;
    }

    @Test
    public void videoSearchAndItsLoadMoreFillTheTypeList() {
        VideosActivity activity = typeList();
        RecyclerView list = activity.findViewById(R.id.video_list);
        SearchView searchView = (SearchView) ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu()
                .findItem(R.id.action_search).getActionView();
        // The type rows stay in view below the results, so the second page follows the first.
        searchView.setQuery("space", true);
        // 24 items together with an empty search token means both pages of "space" have loaded.
        waitFor(() -> list.getAdapter().getItemCount() == 24 && AdmobBannerLoader.getSearchToken(app).isEmpty());
        // The second search request carries the query, the page size of 20 and the token from the
        // first page.
        assertTrue(requests("search?").get(1).contains("q=space&maxResults=20&pageToken=page20"));

        // A query submitted while another one's next page is stored replaces its results. The list's
        // end is in view, so the last page of "briefing" follows at once; its stored token is put back.
        searchView.setQuery("briefing", true);
        // 23 rows with "Space briefing 1" first shows that the "briefing" results replaced those
        // of "space".
        waitFor(() -> list.getAdapter().getItemCount() == 23 && "Space briefing 1".equals(firstTitle(activity))
                && AdmobBannerLoader.getSearchToken(app).isEmpty() && !AdmobBannerLoader.isYoutubeSearching(app));
        // Storing a token by hand makes "space" look as if it had a pending next page, but
        // resubmitting it must still show its own first page.
        AdmobBannerLoader.setSearchToken(app, "page20");
        searchView.setQuery("space", true);
        waitFor(() -> "Life on the space station".equals(firstTitle(activity)) && !AdmobBannerLoader.isYoutubeSearching(app));

        // A new screen's end fetches nothing for a query that it does not have.
        int before = requests("search?").size();
        RecyclerView reopened = typeList().findViewById(R.id.video_list);
        // Position 21 brings the end of the fresh screen's list into view.
        reopened.scrollToPosition(21);
        waitFor(() -> reopened.findViewHolderForAdapterPosition(21) != null && !AdmobBannerLoader.isYoutubeSearching(app));
        for (String request : requests("search?").subList(before, requests("search?").size())) {
            // Any search triggered by the new screen must be for "space" and never for "briefing".
            assertTrue(request, request.contains("q=space"));
        }
    }

    @Test
    public void playlistVideoClickPlaysAndRecordsItAndLongClickShowsIt() {
        VideosActivity activity = typeList();
        RecyclerView types = activity.findViewById(R.id.video_list);
        // The second row is the "TED Talks" type; tapping it opens its video list in the fragment
        // container.
        types.getChildAt(1).performClick();
        // Idling the main looper lets the fragment transaction complete before the fragment is
        // looked up.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        VideoListFragment fragment = (VideoListFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container);
        RecyclerView videos = fragment.getView().findViewById(R.id.video_list);
        // Five videos is the size of this playlist in the catalogue, the same count the delete
        // test waits for.
        waitFor(() -> videos.getChildCount() == 5);
        videos.getChildAt(0).performClick();
        Intent played = shadowOf(activity).getNextStartedActivity();
        // A tap starts an activity whose data is the watch URL for the video's id.
        assertEquals("https://www.youtube.com/watch?v=ted00", played.getDataString());
        assertTrue(FirebaseAnalytics.instance.events.contains("select_content"));
        // A long press shows the video's title as a toast.
        fragment.onPlaylistItemLongClick(fragment.adapter.differ.getItem(0));
        assertEquals("How to speak so people listen (TED)", ShadowToast.getTextOfLatestToast());

        // A row recycled from one without views or duration shows the next one's, and back.
        fragment.adapter.differ.getItem(1).views = "12";
        fragment.adapter.differ.getItem(1).duration = "4:00";
        // A holder created outside the RecyclerView has no adapter position.
        RecyclerView.ViewHolder reused = fragment.adapter.onCreateViewHolder(videos, 0);
        fragment.adapter.onBindViewHolder(reused, 0);
        fragment.adapter.onBindViewHolder(reused, 1);
        assertEquals(View.VISIBLE, reused.itemView.findViewById(R.id.viewContainer).getVisibility());
        assertEquals(View.VISIBLE, reused.itemView.findViewById(R.id.duration).getVisibility());
        fragment.adapter.onBindViewHolder(reused, 0);
        assertEquals(View.GONE, reused.itemView.findViewById(R.id.duration).getVisibility());
        // A tap on a row whose position is unknown does nothing.
        reused.itemView.performClick();
        // Because the holder has no known position, its click starts nothing.
        assertTrue(shadowOf(activity).getNextStartedActivity() == null);
    }

    @Test
    public void deleteTypeAndClearCacheRemoveWhatTheyName() {
        VideoViewModel viewModel = new VideoViewModel(app);
        viewModel.startTypeSync();
        // Sync is done once both types are stored and the single playlist metadata request has
        // been made.
        waitFor(() -> io(() -> repo.database.typeDao().getVideoTypes().size()) == 2 && requests("playlists?").size() == 1);
        VideoViewModel.startTypeRefresh(viewModel, 2, "PLOGi5-fAu8bH_VEXJWMpw3VyEUaWdjMAf", false);
        // The playlist's five videos are stored under type 2.
        waitFor(() -> io(() -> repo.database.videoDao().count(2)) == 5);
        viewModel.deleteType(2);
        waitFor(() -> io(() -> repo.database.videoDao().count(2)) == 0);
        // Deleting type 2 removed its videos and its type row, leaving one type.
        assertEquals(1, (int) io(() -> repo.database.typeDao().getVideoTypes().size()));

        VideoViewModel.startTypeRefresh(viewModel, 1, NASA, true);
        // One refresh stores the first page, 20 videos, for type 1.
        waitFor(() -> io(() -> repo.database.videoDao().count(1)) == 20);
        viewModel.clearCache();
        // Clearing the cache removes the stored videos and also the next-page token saved by the
        // refresh.
        waitFor(() -> io(() -> repo.database.videoDao().count(1)) == 0 && AdmobBannerLoader.getTypeNextPageToken(app, 1).isEmpty());
    }

    @Test
    public void rowsBindTitleChannelDateViewsDurationAndThumbnail() {
        VideoItem recent = new VideoItem();
        recent.id = "a";
        recent.title = "Recent";
        recent.channel = "NASA";
        // Set 90 seconds in the past, so the row shows "1 minute ago".
        recent.publishedAt = System.currentTimeMillis() - 90_000;
        recent.views = "1,234";
        recent.duration = "3:15";
        VideoItem older = new VideoItem();
        older.id = "b";
        older.position = 1;
        older.title = "Older";
        // This item sets only a text date, which the row shows formatted as month, day and year.
        older.date = "2026-11-20T12:00:00Z";
        io(() -> {
            repo.database.typeDao().insertItems(Arrays.asList(recent, older));
            return null;
        });
        VideosActivity activity = Robolectric.setupActivity(VideosActivity.class);
        RecyclerView list = activity.findViewById(R.id.video_list);
        // Four rows: the two inserted items plus two more.
        waitFor(() -> list.getChildCount() == 4);
        View first = list.getChildAt(0), second = list.getChildAt(1);
        assertEquals("Recent", text(first, R.id.title));
        // The channel field is hidden even though this item has a channel set.
        assertEquals(View.GONE, first.findViewById(R.id.channel).getVisibility());
        assertEquals("1 minute ago", text(first, R.id.date));
        assertEquals("1,234", text(first, R.id.views));
        assertEquals(View.VISIBLE, first.findViewById(R.id.duration).getVisibility());
        assertEquals("3:15", text(first, R.id.duration));
        assertEquals("Nov 20, 2026", text(second, R.id.date));
        assertEquals(View.GONE, second.findViewById(R.id.viewContainer).getVisibility());
        assertEquals(View.GONE, second.findViewById(R.id.duration).getVisibility());
        // A thumbnail drawable is set even though neither item sets an image field.
        assertTrue(((android.widget.ImageView) first.findViewById(R.id.thumbnail)).getDrawable() != null);

        // A recycled row takes each item's own views and duration; one with no known position
        // ignores a tap and a long press.
        RecyclerView.ViewHolder reused = activity.adapter.onCreateViewHolder(list, 0);
        // Binding 1, 0, then 1 shows that views and duration are set again on every bind and do
        // not carry over from the previous item.
        activity.adapter.onBindViewHolder(reused, 1);
        activity.adapter.onBindViewHolder(reused, 0);
        assertEquals(View.VISIBLE, reused.itemView.findViewById(R.id.viewContainer).getVisibility());
        activity.adapter.onBindViewHolder(reused, 1);
        assertEquals(View.GONE, reused.itemView.findViewById(R.id.duration).getVisibility());
        reused.itemView.performClick();
        ((VideoAdapter.VideoViewHolder) reused).onCreateContextMenu(null, reused.itemView, null);
        assertTrue(shadowOf(activity).getNextStartedActivity() == null);
    }
}
