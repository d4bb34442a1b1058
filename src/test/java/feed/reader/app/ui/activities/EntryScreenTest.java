/*
 * Tests EntryDetailActivity and the share dialogs. setUp stores a single entry with an HTML
 * description, and open() shows it by passing entry_id 1. Each test fills remoteConfig first.
 * open() pushes those values as Remote Config defaults, builds the activity and waits for its
 * entry to load. share() opens the share dialog from the menu and clicks one target's cell, then
 * returns the shadow activity, from which tests read the intents it started.
 */
package feed.reader.app.ui.activities;

import static app.TestUtil.io;
import static app.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.text.Spanned;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.facebook.ads.AdView;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.mahabayachumbanifull.app.R;

import app.TestUtil;
import app.ads.DisplayUtils;
import app.data.AdmobBannerLoader;
import app.data.model.Entry;
import app.entrylist.ShareAppsDialog;
import app.entrylist.ShareDialog;
import app.ui.share.ShareTarget;
import feed.reader.app.MyApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class EntryScreenTest {

    MyApplication app;
    /**
     * Filled by each test before open() is called.
     */
    final Map<String, Object> remoteConfig = new HashMap<>();

    @Before
    public void setUp() {
        app = (MyApplication) RuntimeEnvironment.getApplication();
        TestUtil.resetAppSingletons(app);
        Entry entry = new Entry();
        entry.title = "Big news";
        entry.link = "https://news.test/big";
        entry.description = "<p>All the <b>details</b>.</p>";
        io(() -> {
            app.getFeedRepository().saveEntries(Collections.singletonList(entry));
            return null;
        });
    }

    EntryDetailActivity open() {
        // Must come before the activity is built, so the values are there when the activity reads
        // them.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(remoteConfig);
        EntryDetailActivity activity = Robolectric.buildActivity(EntryDetailActivity.class,
                new Intent(app, EntryDetailActivity.class).putExtra("entry_id", 1)).setup().get();
        // The entry loads asynchronously, so the activity can return before its entry field is
        // set.
        waitFor(() -> activity.entry != null);
        return activity;
    }

    /**
     * Depth-first search that returns the first GridView under view, or null when there is none.
     * The instanceof check in the loop condition ends the search at leaf views.
     */
    static GridView grid(android.view.View view) {
        if (view instanceof GridView) return (GridView) view;
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            GridView found = grid(((android.view.ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /** Opens the dialog with the share of the entry and clicks the target's cell. */
    ShadowActivity share(EntryDetailActivity activity, ShareTarget target) {
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_share));
        // Idling the main looper lets the dialog be shown before its views are searched.
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = grid(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // The cell position is the target's ordinal, so cells are expected in ShareTarget's
        // declaration order.
        grid.performItemClick(grid, target.ordinal(), target.ordinal());
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity);
    }

    @Test
    public void entryScreenShowsTheEntryAndTheChosenBannerAndMarksItRead() {
        // With both flags set, the bottom banner is expected to hold a Facebook AdView.
        remoteConfig.put("show_banner_ads_entry_detail", true);
        remoteConfig.put("show_facebook_banner_ad_entry_detail", true);
        EntryDetailActivity activity = open();
        assertEquals("Big news", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        // The description's HTML is rendered as plain text. Trimming drops the whitespace left by
        // the paragraph tag.
        assertEquals("All the details.", ((TextView) activity.findViewById(R.id.content)).getText().toString().trim());
        assertTrue(((android.view.ViewGroup) activity.findViewById(R.id.bannerLayoutBottom)).getChildAt(0) instanceof AdView);
        // Opening the screen is expected to mark entry 1 read, which happens asynchronously.
        waitFor(() -> io(() -> app.getFeedRepository().database.entryDao().getEntry(1).isUnread) == 0);
    }

    @Test
    public void fontSizeDialogStoresAnotherChoiceOnly() {
        EntryDetailActivity activity = open();
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_font_size));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Five sizes are offered, with index 2 checked when nothing is stored. Clicking the
        // checked index must not write the preference.
        assertEquals(5, dialog.getListView().getCount());
        assertEquals(2, dialog.getListView().getCheckedItemPosition());
        shadowOf(dialog.getListView()).performItemClick(2);
        assertFalse(AdmobBannerLoader.prefs(app).contains("entry_detail_font_size"));
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_font_size));
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(4);
        assertEquals("4", AdmobBannerLoader.prefs(app).getString("entry_detail_font_size", null));
        // Choosing index 4 stores "4" and sets the content text to 26 sp. The sp value is
        // converted with scaledDensity and compared within half a pixel.
        assertEquals(26f * activity.getResources().getDisplayMetrics().scaledDensity,
                ((TextView) activity.findViewById(R.id.content)).getTextSize(), 0.5f);
    }

    @Test
    public void menuItemsAreStyledAndOpenInBrowserStaysHidden() {
        EntryDetailActivity activity = open();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // Called directly, so the menu is prepared before it is checked. A Spanned title shows the
        // item was styled.
        activity.onPrepareOptionsMenu(toolbar.getMenu());
        assertTrue(toolbar.getMenu().findItem(R.id.menu_share).getTitle() instanceof Spanned);
        assertFalse(toolbar.getMenu().findItem(R.id.menu_open_in_browser).isVisible());
    }

    @Test
    public void shareDialogSendsSubjectAndTextOnEachPath() {
        EntryDetailActivity activity = open();
        // The ANDROID target starts a chooser. The wrapped send intent carries the title as
        // subject and the link as text.
        Intent chooser = share(activity, ShareTarget.ANDROID).getNextStartedActivity();
        Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Big news", sent.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("https://news.test/big", sent.getStringExtra(Intent.EXTRA_TEXT));
        Intent sms = share(activity, ShareTarget.SMS).getNextStartedActivity();
        // SMS puts the title and the link, separated by a newline, into sms_body.
        assertEquals("Big news\nhttps://news.test/big", sms.getStringExtra("sms_body"));
        Intent facebook = share(activity, ShareTarget.FACEBOOK).getNextStartedActivity();
        // The FACEBOOK target's data URI ends with the URL-encoded link.
        assertTrue(facebook.getDataString().endsWith(android.net.Uri.encode("https://news.test/big")));
        android.content.pm.ResolveInfo whatsappApp = new android.content.pm.ResolveInfo();
        whatsappApp.activityInfo = new android.content.pm.ActivityInfo();
        whatsappApp.activityInfo.packageName = "com.whatsapp";
        whatsappApp.activityInfo.name = "com.whatsapp.Share";
        whatsappApp.activityInfo.applicationInfo = new android.content.pm.ApplicationInfo();
        // The WHATSAPP target needs the package manager to resolve a send intent to the package,
        // so a ResolveInfo is registered for DisplayUtils.sendIntent restricted to that package.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(DisplayUtils.sendIntent(new Bundle())
                .setPackage("com.whatsapp"), whatsappApp);
        ShadowActivity.IntentForResult whatsapp = share(activity, ShareTarget.WHATSAPP).getNextStartedActivityForResult();
        assertEquals("com.whatsapp", whatsapp.intent.getPackage());
        // This target is started for a result with its own requestCode, and the share is logged as
        // a "share" analytics event.
        assertEquals(ShareTarget.WHATSAPP.requestCode, whatsapp.requestCode);
        assertTrue(com.google.firebase.analytics.FirebaseAnalytics.instance.events.contains("share"));
    }

    @Test
    public void shareDialogTitleStripsHtmlAndLongPressNamesTheTarget() {
        EntryDetailActivity activity = open();
        ShareDialog dialog = new ShareDialog();
        // The title is given with a bold tag. The dialog's title is expected as "Share: " followed
        // by the title with the tags stripped.
        dialog.setArguments(DisplayUtils.buildShareBundle("<b>Bold</b> move", "text", "", "", ""));
        dialog.show(activity.getSupportFragmentManager(), "share");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Share: Bold move", ((TextView) dialog.getDialog().findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        GridView grid = grid(dialog.getDialog().getWindow().getDecorView());
        // A long press on a cell shows a toast naming its target.
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, ShareTarget.SMS.ordinal(), 0);
        assertEquals("SMS", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withDynamicLinksTheShortLinkIsSharedOrTheLongOneWhenNoneComesBack() {
        // With dynamic links on, a full https link is expected to be shared as a short
        // app.page.link URL.
        remoteConfig.put("is_dynamic_links_enabled", true);
        EntryDetailActivity activity = open();
        Intent sent = share(activity, ShareTarget.ANDROID).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).startsWith("https://app.page.link/"));
        // A link without a scheme gets no short link back, so the link is expected to be shared
        // unchanged.
        activity.entry.link = "news.test/big";
        sent = share(activity, ShareTarget.ANDROID).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("news.test/big", sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void shareAppsDialogSharesTheAppsNameAndTheGivenText() {
        // The share-app menu item shows ShareAppsDialog under the tag "share_app". Its first cell
        // is expected to send the app name as subject and the Play Store URL with this package as
        // text, and then to close the dialog.
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_share_app));
        shadowOf(Looper.getMainLooper()).idle();
        ShareAppsDialog dialog = (ShareAppsDialog) activity.getSupportFragmentManager().findFragmentByTag("share_app");
        Dialog shown = dialog.getDialog();
        GridView grid = grid(shown.getWindow().getDecorView());
        grid.performItemClick(grid, 0, 0);
        Intent sent = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Feed Reader", sent.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("https://play.google.com/store/apps/details?id=" + app.getPackageName(), sent.getStringExtra(Intent.EXTRA_TEXT));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(shown.isShowing());
    }
}
