/*
 * Builds the settings screen from the preferences XML, then fills the feed-language list from a
 * JSON document. Each of five keys gets the shared SettingsChangeListener and an immediate call to
 * handlePreferenceChange with its current value, so every summary is correct on the first display.
 * handlePreferenceChange turns a value into summary text, either the matching list entry or a
 * sort-order string.
 */
package feed.reader.app.ui.activities;

import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.TwoStatePreference;
import android.text.TextUtils;
import android.view.MenuItem;

import com.mahabayachumbanifull.app.R;

import app.ads.DisplayUtils;
import app.core.AppConfig;
import app.data.AdmobBannerLoader;
import app.ui.settings.AppCompatPreferenceActivity;
import app.ui.settings.SettingsChangeListener;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The settings: a preference for each setting the app reads, each showing its value.
 */
public class SettingsActivity extends AppCompatPreferenceActivity {

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        addPreferencesFromResource(R.xml.preferences);
        ListPreference language = (ListPreference) findPreference("feeds_language_code");
        try {
            // The app's default feeds: Remote Config's when set, else the bundled asset.
            String json = AppConfig.getDefaultFeedsJson();
            // The JSON is expected as {"defaults":[{"name":...,"id":...},...]}, where each id
            // becomes a stored value and each name its shown text.
            JSONArray languages = new JSONObject(TextUtils.isEmpty(json) ? DisplayUtils.readAsset(this, "default_feeds.json") : json).getJSONArray("defaults");
            CharSequence[] names = new CharSequence[languages.length()];
            CharSequence[] codes = new CharSequence[languages.length()];
            for (int i = 0; i < languages.length(); i++) {
                names[i] = languages.getJSONObject(i).getString("name");
                codes[i] = languages.getJSONObject(i).getString("id");
            }
            language.setEntries(names);
            language.setEntryValues(codes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Without a stored choice, the list takes the language code that AdmobBannerLoader gives,
        // so its summary has a value to show.
        if (language.getValue() == null) {
            language.setValue(AdmobBannerLoader.getLanguageCode(this));
        }
        // Each key must name a ListPreference or a TwoStatePreference, because the value is read
        // through one of those two casts.
        for (String key : new String[]{"entry_detail_font_size", "feeds_language_code", "layout_type", "view_mode", "sort_by_date"}) {
            Preference preference = findPreference(key);
            preference.setOnPreferenceChangeListener(SettingsChangeListener.instance);
            handlePreferenceChange(preference, preference instanceof ListPreference
                    ? ((ListPreference) preference).getValue() : ((TwoStatePreference) preference).isChecked());
        }
    }

    /** Shows the chosen value as the preference's summary: a list's entry, or the sort order. */
    public static void handlePreferenceChange(Preference preference, Object value) {
        if (preference instanceof ListPreference) {
            ListPreference list = (ListPreference) preference;
            // String.valueOf turns a null value into "null", which matches no entry value unless
            // one is literally "null", and then the index is -1.
            int index = list.findIndexOfValue(String.valueOf(value));
            // When nothing matches, the list's current entry is shown instead, and that entry may
            // be null.
            preference.setSummary(index >= 0 ? list.getEntries()[index] : list.getEntry());
        } else {
            // Only a value equal to Boolean.TRUE reads as newest first, while false or null reads
            // as oldest first.
            preference.setSummary(Boolean.TRUE.equals(value) ? R.string.pref_sort_newest_first : R.string.pref_sort_oldest_first);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
