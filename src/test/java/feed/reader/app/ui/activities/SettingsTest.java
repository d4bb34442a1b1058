/*
 * Checks under Robolectric that the settings screen opens from the main menu with a toolbar and
 * summaries of the stored values. It also checks that changing a preference stores it, updates its
 * summary and makes the main screen rebuild its tab pager. setUp resets the app singletons, adds a
 * third language to the Remote Config default feeds, and stores that language with sort_by_date
 * off, so both tests start from the same known preferences.
 */
package feed.reader.app.ui.activities;

import static app.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.ListPreference;
import android.preference.Preference;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.mahabayachumbanifull.app.R;

import app.TestUtil;
import app.ads.DisplayUtils;
import app.data.AdmobBannerLoader;
import app.entrylist.EntryTabsFragment;
import feed.reader.app.MyApplication;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Set afresh by setUp before each test.
     */
    MyApplication app;

    @Before
    public void setUp() throws Exception {
        app = (MyApplication) RuntimeEnvironment.getApplication();
        // Reset first so state held by singletons from an earlier test does not carry into this
        // one.
        TestUtil.resetAppSingletons(app);
        // Remote Config's default feeds add a language that the bundled ones lack.
        JSONObject feeds = new JSONObject(DisplayUtils.readAsset(app, "default_feeds.json"));
        // The added "es" entry has an empty categories array and goes after the bundled entries,
        // which is why the first test expects "Español" as the third language.
        feeds.getJSONArray("defaults").put(new JSONObject().put("id", "es").put("name", "Español").put("categories", new JSONArray()));
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Collections.singletonMap("default_feeds_json", feeds.toString()));
        // commit writes synchronously, so the values are stored before any activity reads them;
        // sort_by_date false is what gives the "Oldest first" summary.
        AdmobBannerLoader.prefs(app).edit().putString("feeds_language_code", "es").putBoolean("sort_by_date", false).commit();
    }

    @Test
    public void settingsOpenFromTheMainMenuWithToolbarAndCurrentValues() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // Choosing the settings item should start an activity, and its intent is reused below so
        // SettingsActivity gets whatever that intent carries.
        main.onOptionsItemSelected(new RoboMenuItem(R.id.action_settings));
        Intent opened = shadowOf(main).getNextStartedActivity();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, opened).setup().get();
        assertTrue(settings.getSupportActionBar() != null);
        assertEquals("Normal", settings.findPreference("entry_detail_font_size").getSummary().toString());
        ListPreference language = (ListPreference) settings.findPreference("feeds_language_code");
        // The order shows the language added in setUp is listed after the bundled ones.
        assertEquals(Arrays.asList("English", "Deutsch", "Español"), Arrays.asList(language.getEntries()));
        // The summary shows the entry name for the stored code "es", not the code itself.
        assertEquals("Español", language.getSummary().toString());
        assertEquals("Large cards", settings.findPreference("layout_type").getSummary().toString());
        assertEquals("All entries", settings.findPreference("view_mode").getSummary().toString());
        assertEquals("Oldest first", settings.findPreference("sort_by_date").getSummary().toString());
    }

    @Test
    public void aChangedPreferenceIsStoredSummarisedAndReloadsTheMainScreensTabs() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        EntryTabsFragment lists = (EntryTabsFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // The pager adapter is built asynchronously, so this polls until it exists.
        waitFor(() -> lists.pagerAdapter != null);
        // Kept to compare by identity: a rebuild of the tabs shows up as a new adapter object.
        Object tabsBefore = lists.pagerAdapter;
        SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
        ListPreference layout = (ListPreference) settings.findPreference("layout_type");
        // What the list's dialog does with a choice.
        if (layout.getOnPreferenceChangeListener().onPreferenceChange(layout, "layout_type_list")) {
            // Calling the listener and then setValue only on acceptance mirrors the dialog;
            // setValue alone would skip the listener and its side effects.
            layout.setValue("layout_type_list");
        }
        assertEquals("List", layout.getSummary().toString());
        assertEquals("layout_type_list", AdmobBannerLoader.getLayoutType(app));
        waitFor(() -> lists.pagerAdapter != tabsBefore);
        assertNotSame(tabsBefore, lists.pagerAdapter);
        Preference sort = settings.findPreference("sort_by_date");
        // A click flips sort_by_date from false, as set in setUp, to true, so the summary becomes
        // "Newest first".
        sort.performClick(settings.getPreferenceScreen());
        assertEquals("Newest first", sort.getSummary().toString());
        assertTrue(AdmobBannerLoader.isSortByDate(app));
    }
}
