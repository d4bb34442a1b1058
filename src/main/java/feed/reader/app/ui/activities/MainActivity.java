package feed.reader.app.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import com.mahabayachumbanifull.app.R;

import app.callbacks.FlagCallback;
import app.callbacks.VoidCallback;
import app.core.AppRater;
import app.data.AdmobBannerLoader;
import app.entrylist.EntryTabsFragment;
import app.entrylist.ShareAppsDialog;

/**
 * The main screen: the toolbar, the category tabs and the all-items list (position 1).
 */
public class MainActivity extends BaseActivity implements FlagCallback, VoidCallback {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setOnClickListener(v -> scrollListsToTop());
        // Only on a fresh start. A recreated screen keeps its search state and fragment, and does
        // not ask the rater again.
        if (savedInstanceState == null) {
            // A search lasts until the app is started again.
            AdmobBannerLoader.setSearching(this, false);
            AdmobBannerLoader.setSearchQuery(this, "");
            // commitNow attaches the list fragment before this returns, so it already exists when
            // the language key is first written below.
            showEntryLists();
            // The first start stores the language, which makes the list load its default feeds.
            if (!AdmobBannerLoader.prefs(this).contains("feeds_language_code")) {
                AdmobBannerLoader.prefs(this).edit()
                        .putString("feeds_language_code", AdmobBannerLoader.getLanguageCode(this)).apply();
            }
            new AppRater(this).showIfDue(false);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_videos) {
            startActivity(new Intent(this, VideosActivity.class));
            return true;
        }
        if (item.getItemId() == R.id.action_settings) {
            startActivity(new Intent(this, SettingsActivity.class));
            return true;
        }
        if (item.getItemId() == R.id.action_share_app) {
            ShareAppsDialog dialog = new ShareAppsDialog();
            Bundle args = new Bundle();
            // The shared text is the store link for this app's own package.
            args.putString("shareBody", "https://play.google.com/store/apps/details?id=" + getPackageName());
            dialog.setArguments(args);
            dialog.show(getSupportFragmentManager(), "share_app");
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void showEntryLists() {
        EntryTabsFragment fragment = new EntryTabsFragment();
        Bundle args = new Bundle();
        // Position 1 is the all-items list.
        args.putInt("position", 1);
        fragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commitNow();
    }

    /** Shows the title, the app's name when empty, and the subtitle, such as a search query. */
    public void updateTitle(String title, String subtitle) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(TextUtils.isEmpty(title) ? getString(R.string.app_name) : title);
            getSupportActionBar().setSubtitle(subtitle);
        }
    }

    /** A sync started from a list (a search) ended: the lists are built again. */
    public void onWorkFinished() {
        showEntryLists();
    }

    /** A reselected tab scrolls the lists to the top. */
    @Override
    public void onFlagChanged(int categoryId, boolean flag) {
        // The category and flag are not used; any reselect scrolls.
        scrollListsToTop();
    }

    /**
     * Rebuilds the options menu when a fragment asks for it.
     */
    @Override
    public void execute() {
        invalidateOptionsMenu();
    }

    /** The lists watch this key and scroll to the top when it changes. */
    public void scrollListsToTop() {
        // Flipping the stored value makes each click a new value for the lists that watch this
        // key.
        AdmobBannerLoader.prefs(this).edit()
                .putBoolean("toolbar_clicked", !AdmobBannerLoader.prefs(this).getBoolean("toolbar_clicked", false)).apply();
    }
}
