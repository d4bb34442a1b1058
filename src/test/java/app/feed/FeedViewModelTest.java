/*
 * Tests FeedViewModel against a local MockWebServer. Each test enqueues refresh or search work
 * through the view model, waits for the WorkManager work under a known tag to finish, and then
 * reads the stored entries back through the paged LiveData the view model builds. setUp registers
 * three feeds whose URLs point at the server: ids 11, 12 and 13, in categories 2, 3 and 3. The
 * dispatcher records every requested path in fetched, so tests can check exactly which feeds were
 * fetched. Tests may replace entries in responses mid-run to make later fetches fail.
 */
package app.feed;

import static app.TestUtil.io;
import static app.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import androidx.lifecycle.LiveData;
import androidx.paging.PagedList;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import app.TestUtil;
import app.data.AdmobBannerLoader;
import app.data.FeedRepository;
import app.data.model.CategoryEntry;
import app.data.model.Entry;
import app.data.model.SyncRequest;
import app.data.model.VideoTypeEntry;
import feed.reader.app.MyApplication;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

@RunWith(RobolectricTestRunner.class)
public class FeedViewModelTest {

    final MockWebServer server = new MockWebServer();
    /**
     * Canned responses keyed by request path. The dispatcher reads this map on the server's
     * threads while tests write it, so it is concurrent.
     */
    final Map<String, MockResponse> responses = new ConcurrentHashMap<>();
    /**
     * Every path the server was asked for, filled from the server's threads. Tests compare it with
     * an exact set and clear it between phases.
     */
    final Set<String> fetched = ConcurrentHashMap.newKeySet();
    MyApplication app;
    FeedRepository repo;
    FeedViewModel viewModel;

    @Before
    public void setUp() throws Exception {
        app = (MyApplication) RuntimeEnvironment.getApplication();
        TestUtil.resetAppSingletons(app);
        repo = app.getFeedRepository();
        viewModel = new FeedViewModel(app);
        // Any path with no registered response gets a 404, so an unknown feed URL fails instead of
        // waiting.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                fetched.add(request.getPath());
                MockResponse response = responses.get(request.getPath());
                return response != null ? response : new MockResponse().setResponseCode(404);
            }
        });
        server.start();
        // The dates give a fixed newest-first order across all feeds: Science one on June 4, World
        // two on June 3, Tech one on June 2 and World one on June 1.
        responses.put("/world.xml", rss("World one", 1, "World two", 3));
        // The only Atom document, so its SyncRequest gets xmlType 2 while the RSS feeds get 1.
        responses.put("/tech.xml", new MockResponse().setBody("<feed xmlns=\"http://www.w3.org/2005/Atom\"><entry>"
                + "<title>Tech one</title><link href=\"http://news.test/t1\"/><summary>chips</summary>"
                + "<updated>2026-06-02T10:00:00Z</updated></entry></feed>"));
        responses.put("/sci.xml", rss("Science one", 4));
        io(() -> {
            // The arguments to feed are id, category, path and xmlType, so feeds 12 and 13 share
            // category 3.
            repo.saveSyncRequests(Arrays.asList(feed(11, 2, "/world.xml", 1), feed(12, 3, "/tech.xml", 2),
                    feed(13, 3, "/sci.xml", 1)));
            return null;
        });
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * The url is the server's absolute URL for the given path, so the refresh work fetches from
     * this test's server.
     */
    SyncRequest feed(int id, int category, String path, int xmlType) {
        SyncRequest request = new SyncRequest();
        request.id = id;
        request.categoryId = category;
        request.url = server.url(path).toString();
        request.xmlType = xmlType;
        return request;
    }

    /** An RSS document of (title, day of June) pairs. */
    static MockResponse rss(Object... items) {
        StringBuilder xml = new StringBuilder("<rss version=\"2.0\"><channel><title>t</title>");
        for (int i = 0; i < items.length; i += 2) {
            xml.append("<item><title>").append(items[i]).append("</title><link>http://news.test/").append(i)
                    .append(items[i]).append("</link><description>about ").append(items[i])
                    .append("</description><pubDate>Mon, 0").append(items[i + 1])
                    .append(" Jun 2026 10:00:00 +0000</pubDate></item>");
        }
        return new MockResponse().setBody(xml.append("</channel></rss>").toString());
    }

    /** Waits for the work under this tag to end and returns its final states. */
    Set<WorkInfo.State> finish(String tag) {
        Set<WorkInfo.State> states = new HashSet<>();
        // Polls until every WorkInfo under the tag is finished. An empty list counts as not done,
        // so work that has not been enqueued yet is still waited for.
        waitFor(() -> {
            try {
                // Only the states seen on the last, successful poll are returned.
                states.clear();
                List<WorkInfo> infos = WorkManager.getInstance(app).getWorkInfosByTag(tag).get();
                for (WorkInfo info : infos) {
                    if (!info.getState().isFinished()) return false;
                    states.add(info.getState());
                }
                return !infos.isEmpty();
            } catch (Exception e) {
                // get() throws checked exceptions, which the lambda cannot throw, so they are
                // wrapped.
                throw new RuntimeException(e);
            }
        });
        return states;
    }

    /**
     * The returned list is refilled on every later PagedList the LiveData emits, because the
     * observer stays attached. The first test relies on this to watch a list change. A null
     * emission leaves the previous titles in place.
     */
    List<String> titles(LiveData<PagedList<Entry>> data) {
        List<String> titles = new ArrayList<>();
        data.observeForever(list -> {
            if (list != null) {
                titles.clear();
                for (Entry entry : list) titles.add(entry.title);
            }
        });
        // Returns only once the LiveData holds its first value.
        waitFor(() -> data.getValue() != null);
        return titles;
    }

    /**
     * The arguments are passed straight to createPagedList: type, id, isCategory, isSearching and
     * query.
     */
    List<String> list(int type, int id, boolean isCategory, boolean isSearching, String query) {
        return titles(viewModel.createPagedList(app, type, id, isCategory, isSearching, query));
    }

    @Test
    public void refreshOneFeedStoresItsEntriesAndPagesThem() {
        // Refreshing feed 11 alone fetches only its own path. The work tag is
        // "tag_feed_refresh_work" followed by the feed id.
        viewModel.enqueueRefreshFeed(11, false);
        assertEquals(Set.of(WorkInfo.State.SUCCEEDED), finish("tag_feed_refresh_work11"));
        assertEquals(Set.of("/world.xml"), fetched);
        // Type 1 with id 0 and no category lists every stored entry. World two (June 3) comes
        // before World one (June 1).
        viewModel.loadPagedFeeds(app, 1, 0, false, false, "");
        List<String> titles = titles(viewModel.getFeedData());
        assertEquals(Arrays.asList("World two", "World one"), titles);

        // A new query replaces the earlier one: new entries reach the list only through it.
        viewModel.loadPagedFeeds(app, 1, 0, false, true, "two");
        waitFor(() -> titles.equals(Arrays.asList("World two")));
        // Records the size of every list emitted from here on. The first size comes at once from
        // the current value, and later sizes come from database changes.
        List<Integer> sizes = new ArrayList<>();
        viewModel.getFeedData().observeForever(list -> sizes.add(list.size()));
        // Tech one does not contain "two", so storing it must not grow the searched list.
        viewModel.enqueueRefreshFeed(12, false);
        finish("tag_feed_refresh_work12");
        // Waits for a second emission and at least one second, so a late update with the wrong
        // size would still be seen.
        long settled = System.currentTimeMillis() + 1000;
        waitFor(() -> sizes.size() > 1 && System.currentTimeMillis() > settled);
        assertEquals(Arrays.asList("World two"), titles);
        assertTrue(sizes.toString(), sizes.stream().allMatch(size -> size == 1));
    }

    @Test
    public void refreshAllAndCategoryRefreshFetchExactlyTheirFeeds() {
        // Refresh-all work is tagged without an id suffix.
        viewModel.enqueueRefreshAll(0, false);
        finish("tag_feed_refresh_work");
        assertEquals(Set.of("/world.xml", "/tech.xml", "/sci.xml"), fetched);
        fetched.clear();
        // With the flag true, 3 is taken as a category id, so both category-3 feeds are fetched
        // and the world feed is not.
        viewModel.enqueueRefreshFeed(3, true);
        finish("tag_feed_refresh_work3");
        assertEquals(Set.of("/tech.xml", "/sci.xml"), fetched);
    }

    @Test
    public void pagedListBranchesGiveTheRightEntriesInOrder() {
        viewModel.enqueueRefreshAll(0, false);
        finish("tag_feed_refresh_work");
        // Type 1 lists all four entries, newest first. Searching "one" drops World two. Type 2
        // leaves only the entry from the Atom feed, which has xmlType 2. Category 3 gives the
        // science and tech entries.
        assertEquals(Arrays.asList("Science one", "World two", "Tech one", "World one"), list(1, 0, false, false, ""));
        assertEquals(Arrays.asList("Science one", "Tech one", "World one"), list(1, 0, false, true, "one"));
        assertEquals(Arrays.asList("Tech one"), list(2, 0, false, true, "one"));
        assertEquals(Arrays.asList("Tech one"), list(2, 0, false, false, ""));
        assertEquals(Arrays.asList("Science one", "Tech one"), list(1, 3, true, false, ""));

        // With sort_by_date false, the order turns oldest first: June 1, 2, 3, 4.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("sort_by_date", false).commit();
        assertEquals(Arrays.asList("World one", "Tech one", "World two", "Science one"), list(1, 0, false, false, ""));
        assertEquals(Arrays.asList("Tech one", "Science one"), list(1, 3, true, false, ""));

        io(() -> {
            // Marks entry 1 read, so the unread view below leaves three of the four entries.
            repo.updateReadStatus(1, Arrays.asList(repo.database.entryDao().getEntry(1)));
            return null;
        });
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("view_mode", "unread").commit();
        List<String> unreadAscending = list(1, 0, false, false, "");
        assertEquals(3, unreadAscending.size());
        // sort_by_date is set back through AdmobBannerLoader.prefs. Category 3 then returns to
        // newest first, while the unread filter still leaves three entries.
        AdmobBannerLoader.prefs(app).edit().putBoolean("sort_by_date", true).commit();
        assertEquals(Arrays.asList("Science one", "Tech one"), list(1, 3, true, false, ""));
        assertEquals(3, list(1, 0, false, false, "").size());
    }

    @Test
    public void searchSyncStoresOnlyMatchingEntries() {
        // The search work's tag ends in the same 2 that was passed here, and only the entry
        // matching "science" is stored.
        viewModel.enqueueSearchSync(2, "science");
        assertEquals(Set.of(WorkInfo.State.SUCCEEDED), finish("tag_feed_search_work2"));
        assertEquals(Arrays.asList("Science one"), list(1, 0, false, false, ""));
    }

    @Test
    public void failingFeedsLeaveStoredEntriesAloneAndFailTheWork() throws Exception {
        viewModel.enqueueRefreshAll(0, false);
        finish("tag_feed_refresh_work");
        // Three kinds of failure: an HTTP 500, a body that is not XML, and a server that has been
        // shut down, so its port refuses connections.
        responses.put("/world.xml", new MockResponse().setResponseCode(500));
        responses.put("/tech.xml", new MockResponse().setBody("this is not < xml"));
        MockWebServer dead = new MockWebServer();
        dead.start();
        // Saved under the same id 13 as before, so refreshing feed 13 is expected to reach the
        // dead address.
        SyncRequest unreachable = feed(13, 3, "/sci.xml", 1);
        unreachable.url = dead.url("/sci.xml").toString();
        dead.shutdown();
        io(() -> {
            repo.saveSyncRequests(Arrays.asList(unreachable));
            return null;
        });
        for (int id : new int[]{11, 12, 13}) {
            viewModel.enqueueRefreshFeed(id, false);
            assertEquals(Set.of(WorkInfo.State.FAILED), finish("tag_feed_refresh_work" + id));
        }
        // The four entries from the first refresh-all must still be listed after every refresh
        // fails.
        assertEquals(4, list(1, 0, false, false, "").size());
    }

    @Test
    public void updateFeedEntryMarksThatEntryNotNewAndRead() {
        viewModel.enqueueRefreshFeed(11, false);
        finish("tag_feed_refresh_work11");
        // Entry 2 is expected to become read and not new, while entry 1 keeps isNew and isUnread
        // at 1.
        viewModel.updateFeedEntry(2);
        waitFor(() -> io(() -> repo.database.entryDao().getEntry(2).isUnread == 0));
        Entry updated = io(() -> repo.database.entryDao().getEntry(2));
        Entry other = io(() -> repo.database.entryDao().getEntry(1));
        assertEquals(0, updated.isNew);
        assertEquals(1, other.isNew);
        assertEquals(1, other.isUnread);
    }

    @Test
    public void defaultFeedsJsonBuildsFeedsCategoriesAndVideoTypes() throws Exception {
        // The delimiter "\A" matches only at the start of input, so next() returns the whole asset
        // as one string.
        String json = new Scanner(app.getAssets().open("default_feeds.json")).useDelimiter("\\A").next();
        // Only the first language in "defaults" is used.
        JSONObject english = new JSONObject(json).getJSONArray("defaults").getJSONObject(0);
        List<SyncRequest> requests = io(() -> AdmobBannerLoader.buildSyncRequests(app, english));
        // Expects four feeds, the first in category 1 and the fourth with xmlType 2. Building them
        // also stores the categories, and the list below expects "All" ahead of the two from the
        // JSON.
        assertEquals(4, requests.size());
        assertEquals(1, requests.get(0).categoryId);
        assertEquals(2, requests.get(3).xmlType);
        List<String> names = new ArrayList<>();
        for (CategoryEntry category : io(() -> repo.getCategories())) names.add(category.name);
        assertEquals(Arrays.asList("All", "World", "Technology"), names);
        // Expects two video types: the first is a channel, and the second carries the literal id
        // checked below.
        List<VideoTypeEntry> types = AdmobBannerLoader.buildVideoTypes(english);
        assertEquals(2, types.size());
        assertTrue(types.get(0).isChannel);
        assertEquals("PLOGi5-fAu8bH_VEXJWMpw3VyEUaWdjMAf", types.get(1).uniqueId);
    }
}
