/*
 * Shows one feed entry. The layout comes from getLayoutResId, the text sizes come from a stored
 * font-size index, and the entry itself is read from the database. onCreate passes the id to the
 * view model's updateFeedEntry and reads the entry on the disk executor. It then hands the entry
 * to showEntry on the main thread, which fills the title and the HTML content. A preference
 * listener reapplies the sizes while the screen lives, and the share item works only after the
 * entry has arrived.
 */
package feed.reader.app.ui.activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.util.TypedValue;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.mahabayachumbanifull.app.R;

import feed.reader.app.MyApplication;

import app.ads.DisplayUtils;
import app.core.AppExecutors;
import app.data.AdmobBannerLoader;
import app.data.model.Entry;
import app.entrylist.ShareDialog;
import app.feed.FeedViewModel;
import app.ui.settings.BannerAdActivity;

/**
 * The entry screen: the entry's title and content at the chosen font size, with the banner that
 * Remote Config picks. Opening it marks the entry read.
 */
public class EntryDetailActivity extends BannerAdActivity {

    /**
     * These sizes are indexed by the stored font-size setting, so the default index 2 gives 18sp
     * content with a 22sp title.
     */
    public static final int[] FONT_SIZES_SP = {14, 16, 18, 22, 26};

    public Entry entry;
    public TextView titleView, contentView;

    /**
     * The listener is held in a field so that the same instance can be unregistered in onDestroy,
     * and changes to other keys are ignored.
     */
    public final SharedPreferences.OnSharedPreferenceChangeListener fontSizeListener = (prefs, key) -> {
        if ("entry_detail_font_size".equals(key)) {
            applyFontSize();
        }
    };

    @Override
    public int getLayoutResId() {
        return R.layout.activity_entry_detail;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        titleView = findViewById(R.id.title);
        contentView = findViewById(R.id.content);
        applyFontSize();
        AdmobBannerLoader.registerListener(this, fontSizeListener);
        // A missing extra gives -1, which is still passed to the view model and to the DAO.
        int entryId = getIntent().getIntExtra("entry_id", -1);
        FeedViewModel viewModel = new ViewModelProvider(this).get(FeedViewModel.class);
        viewModel.updateFeedEntry(entryId);
        viewModel.appExecutors.diskIO.execute(() -> {
            Entry loaded = ((MyApplication) getApplication()).getFeedRepository().database.entryDao().getEntry(entryId);
            // Views may only be touched on the main thread, so the loaded entry, which may be
            // null, is posted back there.
            new AppExecutors.MainThreadExecutor().execute(() -> showEntry(loaded));
        });
    }

    public void showEntry(Entry loaded) {
        entry = loaded;
        // A null entry leaves the views empty and the field null, so the share item stays
        // inactive.
        if (loaded != null) {
            titleView.setText(loaded.title);
            // A null description shows as empty text instead of being passed to Html.fromHtml.
            contentView.setText(loaded.description == null ? "" : Html.fromHtml(loaded.description));
        }
    }

    public void applyFontSize() {
        int index;
        try {
            // The setting is stored as a string, and a non-numeric value falls back to index 2.
            index = Integer.parseInt(AdmobBannerLoader.prefs(this).getString("entry_detail_font_size", "2"));
        } catch (NumberFormatException e) {
            index = 2;
        }
        // Out-of-range indices are clamped, so 9 becomes 4 (26sp) and -3 becomes 0 (14sp).
        float size = FONT_SIZES_SP[Math.max(0, Math.min(index, FONT_SIZES_SP.length - 1))];
        // The title is always 4sp larger than the content, for example 22sp over 18sp.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size + 4);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        if (menuItem.getItemId() == R.id.menu_share && entry != null) {
            ShareDialog dialog = new ShareDialog();
            // The entry's link fills both link arguments of the share bundle, and the last
            // argument is an empty string.
            dialog.setArguments(DisplayUtils.buildShareBundle(entry.title, entry.link, entry.link, entry.imageUrl, ""));
            dialog.show(getSupportFragmentManager(), "share");
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onDestroy() {
        // Removes the font-size listener so that later preference changes do not touch this
        // destroyed screen's views.
        AdmobBannerLoader.prefs(this).unregisterOnSharedPreferenceChangeListener(fontSizeListener);
        super.onDestroy();
    }
}
