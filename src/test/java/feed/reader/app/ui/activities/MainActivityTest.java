/*
 * Drives MainActivity under Robolectric against a FeedServer that serves a temporary copy of the
 * feed files, so tests can rewrite single feeds. Each test fills remoteConfig and calls start().
 * start() hands the values to StartApp.setRemoteConfig, which points the default feeds at this
 * server, and launches the launcher activity. startWithEntries() also waits for entry rows. The
 * static helpers reach the EntryTabsFragment in fragment_container and the first page of its
 * pager. tearDown finishes outstanding work, stops the server and evicts pooled HTTP connections.
 */
package feed.reader.app.ui.activities;

import static app.TestUtil.io;
import static app.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAd;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.mahabayachumbanifull.app.R;
import com.mopub.common.MoPub;
import com.mopub.mobileads.MoPubView;

import app.TestUtil;
import app.ads.HttpClientSingleton;
import app.core.AppRater;
import app.data.AdmobBannerLoader;
import app.data.FeedRepository;
import app.entrylist.EntryListFragment;
import app.entrylist.EntryTabsFragment;
import app.entrylist.PlaceholderFragment;
import app.ui.listing.AdAdapter;
import feed.reader.app.MyApplication;
import feed.reader.app.StartApp;
import feed.server.FeedServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    FeedServer server;
    /**
     * A per-test temporary directory, so files the tests rewrite leave the shared feed files
     * unchanged.
     */
    File feeds;
    MyApplication app;
    SharedPreferences prefs;
    /**
     * Values for StartApp.setRemoteConfig. setUp turns feed categories on, and tests add their own
     * values before start().
     */
    final Map<String, Object> remoteConfig = new HashMap<>();

    @Before
    public void setUp() throws Exception {
        app = (MyApplication) RuntimeEnvironment.getApplication();
        TestUtil.resetAppSingletons(app);
        prefs = AdmobBannerLoader.prefs(app);
        feeds = Files.createTempDirectory("feeds").toFile();
        for (File file : new File("stubs/feeds").listFiles()) {
            Files.copy(file.toPath(), new File(feeds, file.getName()).toPath());
        }
        server = new FeedServer(feeds);
        remoteConfig.put("is_show_feed_categories", true);
        // Marks the consent dialog as already shown, so it stays out of the way.
        // consentDialogIsShownThroughTheActivitysManager sets this back to false.
        MoPub.personalInfoManager.dialogShown = true;
    }

    @After
    public void tearDown() {
        TestUtil.finishWork(app);
        server.stop();
        // Dropping pooled connections means a later test's client opens new connections instead of
        // reusing ones to this stopped server.
        HttpClientSingleton.getInstance().client.connectionPool().evictAll();
    }

    MainActivity start() throws Exception {
        StartApp.setRemoteConfig(app, server, remoteConfig);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The activity is found through the launch intent and cast to MainActivity, so the
        // manifest's launcher is expected to be MainActivity.
        return (MainActivity) Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
    }

    MainActivity startWithEntries() throws Exception {
        MainActivity activity = start();
        waitFor(() -> StartApp.listShown(activity));
        return activity;
    }

    static EntryTabsFragment tabs(MainActivity activity) {
        return (EntryTabsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    static EntryListFragment list(MainActivity activity) {
        // The first pager page. The cast fails if that page is a PlaceholderFragment.
        return (EntryListFragment) tabs(activity).pagerAdapter.fragments.get(0);
    }

    static String firstTitle(MainActivity activity) {
        RecyclerView entries = activity.findViewById(R.id.entry_list);
        // Reads the title of entry_list's child 0, which is the first row on screen, not
        // necessarily adapter position 0.
        return ((TextView) entries.getChildAt(0).findViewById(R.id.title)).getText().toString();
    }

    @Test
    public void firstStartLoadsDefaultFeedsIntoCategoryTabsAndEntries() throws Exception {
        MainActivity activity = startWithEntries();
        assertEquals("Feed Reader", activity.getSupportActionBar().getTitle());
        TabLayout tabLayout = activity.findViewById(R.id.tabs);
        assertEquals(View.VISIBLE, tabLayout.getVisibility());
        // Three tabs, with "World" at index 1, one per default category, with "All" expected
        // first.
        assertEquals(3, tabLayout.getTabCount());
        assertEquals("World", tabLayout.getTabAt(1).getText());
        waitFor(() -> "Folding laptop reviewed".equals(firstTitle(activity)));
    }

    @Test
    public void withoutCategoriesOnePlaceholderPageAndNoTabs() throws Exception {
        // With feeds_language_code preset to "en", the pager is expected to hold a single
        // PlaceholderFragment, and the tab strip is GONE.
        prefs.edit().putString("feeds_language_code", "en").commit();
        MainActivity activity = start();
        // One simulated second lets the activity's posted work run before the pager is polled.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        waitFor(() -> tabs(activity).pagerAdapter.getCount() == 1);
        assertTrue(tabs(activity).pagerAdapter.fragments.get(0) instanceof PlaceholderFragment);
        assertEquals(View.GONE, activity.findViewById(R.id.tabs).getVisibility());
    }

    @Test
    public void languageItemListsTheLanguagesAndItsChoiceLoadsThatLanguagesFeeds() throws Exception {
        MainActivity activity = startWithEntries();
        // The first sync has ended and the list has marked itself refreshed.
        waitFor(() -> prefs.getBoolean("is_category_refreshed_0", false));
        tabs(activity).onOptionsItemSelected(new RoboMenuItem(R.id.action_language));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Two languages are listed, with "Deutsch" at index 1. Picking it must store "de".
        assertEquals(2, dialog.getListView().getCount());
        assertEquals("Deutsch", dialog.getListView().getItemAtPosition(1));
        shadowOf(dialog.getListView()).performItemClick(1);
        assertEquals("de", prefs.getString("feeds_language_code", null));
        TabLayout tabLayout = activity.findViewById(R.id.tabs);
        waitFor(() -> tabLayout.getTabCount() == 3 && "Welt".contentEquals(tabLayout.getTabAt(1).getText()));
        // Its feeds are fetched without a pull, and the old language's entries are gone.
        waitFor(() -> StartApp.listShown(activity) && "Faltbarer Laptop im Test".equals(firstTitle(activity)));
        // Three stored entries in all means only the German feeds' entries remain.
        assertEquals(3, (int) io(() -> app.getFeedRepository().database.entryDao().countAll()));
        // A language the defaults lack falls back to their first one.
        prefs.edit().putString("feeds_language_code", "xx").commit();
        // Only the preference changes here, with no menu action, and the tabs are expected to
        // switch back to the first language's names.
        waitFor(() -> tabLayout.getTabCount() == 3 && "World".contentEquals(tabLayout.getTabAt(1).getText()));
    }

    @Test
    public void pullToRefreshSyncsAndReloadsTheList() throws Exception {
        MainActivity activity = startWithEntries();
        AdAdapter ads = (AdAdapter) ((RecyclerView) activity.findViewById(R.id.entry_list)).getAdapter();
        // The first native ad shown before the refresh. It is kept so the test can check that it
        // gets destroyed.
        NativeAd shown = ads.ads.get(0);
        // Feed 13 is rewritten with a single item dated later than the other feed items, so after
        // the refresh it is expected in the first row.
        Files.write(new File(feeds, "13.xml").toPath(), ("<rss><channel><item><title>Breaking news</title>"
                + "<link>https://news.test/b</link><pubDate>Sat, 12 Dec 2026 23:00:00 +0000</pubDate></item>"
                + "</channel></rss>").getBytes());
        list(activity).onRefresh();
        // The first wait sees the refresh start. The second waits for the new first title and for
        // the spinner to stop.
        waitFor(() -> list(activity).swipeRefresh.isRefreshing());
        waitFor(() -> "Breaking news".equals(firstTitle(activity)) && !list(activity).swipeRefresh.isRefreshing());
        // The list's ads load anew with it, and go with its view.
        NativeAd reloaded = ads.ads.get(0);
        // Reloading the list destroys the old ad and brings a new one that is still live.
        // Destroying the list's view then destroys the new ad too.
        assertTrue(shown.destroyed && !reloaded.destroyed);
        list(activity).onDestroyView();
        assertTrue(reloaded.destroyed);
    }

    @Test
    public void submittedSearchSyncsAndListsTheMatchingEntries() throws Exception {
        MainActivity activity = startWithEntries();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        SearchView searchView = (SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView();
        // Passing true submits the query. The subtitle shows it, and a "search" analytics event is
        // logged.
        searchView.setQuery("chip", true);
        assertEquals("chip", activity.getSupportActionBar().getSubtitle());
        assertTrue(FirebaseAnalytics.instance.events.contains("search"));
        // A one-element array, because the lambda below has to assign the found view.
        RecyclerView[] entries = new RecyclerView[1];
        waitFor(() -> (entries[0] = activity.findViewById(R.id.entry_list)) != null
                && entries[0].getAdapter().getItemCount() == 1
                && "New chip doubles battery life".equals(firstTitle(activity)));
    }

    @Test
    public void entryClickOpensTheEntryScreenAndItsReturnRestoresTheListPosition() throws Exception {
        remoteConfig.put("is_restore_list_state", true);
        StringBuilder items = new StringBuilder("<rss><channel>");
        // Thirty stories dated November 1 to 30 (i − 9 runs from 1 to 30), all older than the
        // first title expected to stay on top.
        for (int i = 10; i < 40; i++) {
            items.append("<item><title>Story ").append(i).append("</title><link>https://news.test/s").append(i)
                    .append("</link><pubDate>Fri, ").append(i - 9).append(" Nov 2026 10:00:00 +0000</pubDate></item>");
        }
        Files.write(new File(feeds, "13.xml").toPath(), items.append("</channel></rss>").toString().getBytes());
        MainActivity activity = startWithEntries();
        RecyclerView entries = activity.findViewById(R.id.entry_list);
        // 34 entries with an ad row after every fifth: row 24 is the 21st entry.
        waitFor(() -> entries.getAdapter().getItemCount() == 40 && "Folding laptop reviewed".equals(firstTitle(activity)));
        // The first sync's end scrolls the list to the top a second later: let that pass first.
        TestUtil.finishWork(app);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        // Row 24 is scrolled into view and clicked. Its title is kept so the row can be recognised
        // after the return.
        entries.scrollToPosition(24);
        waitFor(() -> entries.findViewHolderForAdapterPosition(24) != null);
        RecyclerView.ViewHolder clicked = entries.findViewHolderForAdapterPosition(24);
        String title = ((TextView) clicked.itemView.findViewById(R.id.title)).getText().toString();
        clicked.itemView.performClick();
        Intent opened = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(EntryDetailActivity.class.getName(), opened.getComponent().getClassName());
        // The list is moved to the top first, so only a restore can bring row 24 back into view.
        entries.scrollToPosition(0);
        // Request code 101 is passed as the entry screen's result code.
        list(activity).onActivityResult(101, Activity.RESULT_OK, null);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        // After the restore, the stored position for page 0 is expected to read 0.
        assertEquals(0, prefs.getInt("current_list_position0", -1));
        GridLayoutManager layout = (GridLayoutManager) list(activity).entryList.getLayoutManager();
        assertTrue(layout.findFirstVisibleItemPosition() <= 24 && layout.findLastVisibleItemPosition() >= 24);
        assertEquals(title, ((TextView) entries.findViewHolderForAdapterPosition(24).itemView.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void interstitialLoadsOnResumeShowsOnTheReturnFromAnEntryAndIsReleasedOnDestroy() throws Exception {
        // The interstitial is expected to load on resume and be ready before any entry opens.
        remoteConfig.put("show_fb_interstitial_entry_list", true);
        MainActivity activity = startWithEntries();
        EntryTabsFragment fragment = tabs(activity);
        InterstitialAd interstitial = fragment.facebookInterstitial;
        List<String> heard = new ArrayList<>();
        // A dynamic proxy records the name of every listener callback, so the order of display and
        // dismiss can be checked.
        interstitial.setAdListener((InterstitialAdListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{InterstitialAdListener.class}, (proxy, method, args) -> {
                    heard.add(method.getName());
                    return null;
                }));
        ((RecyclerView) activity.findViewById(R.id.entry_list)).getChildAt(0).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertTrue(interstitial.isAdLoaded() && heard.isEmpty());
        // Returning from the entry is expected to display the ad and then dismiss it, after which
        // it no longer reports loaded.
        shadowOf(activity).receiveResult(opened, Activity.RESULT_OK, null);
        assertFalse(interstitial.isAdLoaded());
        assertEquals(Arrays.asList("onInterstitialDisplayed", "onInterstitialDismissed"), heard);
        // Destroying the fragment must clear its field and destroy the ad.
        fragment.onDestroy();
        assertTrue(fragment.facebookInterstitial == null && interstitial.destroyed);
    }

    @Test
    public void markAllAsReadAsksThenMarksEveryEntryRead() throws Exception {
        MainActivity activity = startWithEntries();
        FeedRepository repository = app.getFeedRepository();
        assertTrue(io(() -> repository.database.entryDao().countAll()) > 0);
        // The confirmation dialog is titled "All items". Confirming it is expected to bring
        // countAll down to 0.
        list(activity).onOptionsItemSelected(new RoboMenuItem(R.id.action_mark_all_as_read));
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("All items", ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> io(() -> repository.database.entryDao().countAll()) == 0);
    }

    @Test
    public void layoutToggleStoresTheChoiceAndRebuildsTheList() throws Exception {
        MainActivity activity = startWithEntries();
        // Each toggle stores the next layout type: list first, then double. In the double layout
        // the rebuilt list uses a span count of 2.
        tabs(activity).onOptionsItemSelected(new RoboMenuItem(R.id.action_toggle_layout));
        assertEquals("layout_type_list", AdmobBannerLoader.getLayoutType(activity));
        tabs(activity).onOptionsItemSelected(new RoboMenuItem(R.id.action_toggle_layout));
        assertEquals("layout_type_double", AdmobBannerLoader.getLayoutType(activity));
        waitFor(() -> StartApp.listShown(activity) && ((GridLayoutManager) ((RecyclerView)
                activity.findViewById(R.id.entry_list)).getLayoutManager()).getSpanCount() == 2);
    }

    @Test
    public void remoteConfigChoosesTheBannerNetwork() throws Exception {
        // With the MoPub flag set, the bottom banner's first child is expected to be a MoPubView.
        remoteConfig.put("show_banner_ads_entry_list", true);
        remoteConfig.put("show_mopub_banner_ad_entry_list", true);
        MainActivity activity = start();
        android.view.ViewGroup banner = activity.findViewById(R.id.bannerLayoutBottom);
        assertTrue(banner.getChildAt(0) instanceof MoPubView);
    }

    @Test
    public void appRaterShowsOnTheSeventhLaunchAfterThreeDaysAndNoThanksStopsIt() throws Exception {
        MainActivity activity = start();
        // Five launches are stored, with the first launch four days back. The first rater is
        // expected to show nothing and the second to show its dialog, which makes up the seventh
        // launch after more than three days.
        prefs.edit().putLong("app_rater_launch_count", 5)
                .putLong("app_rater_date_first_launch", System.currentTimeMillis() - TimeUnit.DAYS.toMillis(4)).commit();
        AppRater early = new AppRater(activity);
        early.showIfDue(false);
        assertTrue(early.dialog == null);
        AppRater rater = new AppRater(activity);
        rater.showIfDue(false);
        assertTrue(rater.dialog.isShowing());
        // The negative button closes the dialog and disables the rater for good.
        rater.dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(rater.dialog.isShowing());
        assertTrue(AdmobBannerLoader.isAppRaterDisabled(activity));
    }

    @Test
    public void consentDialogIsShownThroughTheActivitysManager() throws Exception {
        // Set before start(), so the activity's own manager is the one that shows the consent
        // dialog, after which no further consent dialog is due.
        MoPub.personalInfoManager.dialogShown = false;
        MainActivity activity = start();
        assertTrue(activity.personalInfoManager.dialogShown);
        assertFalse(activity.personalInfoManager.shouldShowConsentDialog());
    }
}
