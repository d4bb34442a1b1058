/*
 * Lists video types and search results in one RecyclerView that is fed by the view model's
 * type-list LiveData. onCreate asks the view model to load the types. On a first creation it also
 * clears the stored search token and starts a type sync. A submitted query clears the token again,
 * starts a video search and logs the search. An item with typeId 0 is a single video and plays at
 * once. Any other item opens a VideoListFragment on the back stack, and a long press on such an
 * item asks before deleting its type.
 */
package feed.reader.app.ui.activities;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mahabayachumbanifull.app.R;

import app.ads.DisplayUtils;
import app.core.AnalyticsEvents;
import app.data.AdmobBannerLoader;
import app.data.model.VideoItem;
import app.entrylist.VideoListFragment;
import app.feed.VideoViewModel;
import app.ui.listing.VideoAdapter;

/**
 * The type list (the video types and the videos a search found); a type opens its videos, a
 * found video plays, a long press offers to remove a type.
 */
public class VideosActivity extends BaseActivity implements VideoAdapter.VideoClickListener {

    public VideoViewModel viewModel;
    public VideoAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videos);
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        RecyclerView list = findViewById(R.id.video_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new VideoAdapter(this, this);
        list.setAdapter(adapter);
        viewModel = new ViewModelProvider(this).get(VideoViewModel.class);
        viewModel.loadTypes();
        // The observer is bound to this activity's lifecycle, so list updates stop once the
        // activity is destroyed.
        viewModel.getTypeList().observe(this, items -> adapter.differ.submitList(items));
        // A recreated activity, such as after rotation, skips the sync and reuses the view model
        // that ViewModelProvider keeps.
        if (savedInstanceState == null) {
            // A new screen has no search query, so an earlier search's next page is not asked for.
            AdmobBannerLoader.setSearchToken(this, "");
            viewModel.startTypeSync();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_videos, menu);
        SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // A new query replaces the earlier search, so its next page is dropped first.
                AdmobBannerLoader.setSearchToken(VideosActivity.this, "");
                // The query is trimmed once and stored on the view model, so the same text is
                // searched and logged.
                viewModel.searchQuery = query.trim();
                viewModel.startVideoSearch(viewModel.searchQuery);
                AnalyticsEvents.logSearch(VideosActivity.this, viewModel.searchQuery);
                // Returning false lets the SearchView also carry out its default submit action.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Typing alone starts nothing, and only a submit runs a search.
                return false;
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_clear_cache) {
            viewModel.clearCache();
            return true;
        }
        if (item.getItemId() == android.R.id.home) {
            // The up arrow acts like back, so it pops an open VideoListFragment before it leaves
            // the screen.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onVideoClick(VideoItem videoItem) {
        if (videoItem.typeId == 0) {
            // The logged URL is the short YouTube link built from the video id.
            AnalyticsEvents.logSelectContent(this, videoItem.title, "https://youtu.be/" + videoItem.id, "video");
            DisplayUtils.playVideo(this, videoItem.id, Integer.parseInt(AdmobBannerLoader.getAppId(this)));
            return;
        }
        // addToBackStack makes back return to the type list instead of closing the activity.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, VideoListFragment.newInstance(videoItem.typeId, videoItem.id, videoItem.isChannel))
                .addToBackStack(null).commit();
    }

    @Override
    public void onVideoLongClick(VideoItem videoItem) {
        // Single videos have no type to delete, so a long press on them does nothing.
        if (videoItem.typeId == 0) {
            return;
        }
        // The type is deleted only from the positive button, and cancel just dismisses the dialog.
        new AlertDialog.Builder(this).setTitle(videoItem.title).setMessage(R.string.message_delete_type)
                .setPositiveButton(R.string.delete, (dialog, which) -> viewModel.deleteType(videoItem.typeId))
                .setNegativeButton(R.string.cancel, null).show();
    }
}
