/*
 * A single shared listener that forwards every preference change to
 * SettingsActivity.handlePreferenceChange and returns true, so the new value is always saved.
 */
package app.ui.settings;

import android.preference.Preference;

import feed.reader.app.ui.activities.SettingsActivity;

public final class SettingsChangeListener implements Preference.OnPreferenceChangeListener {

    public static final SettingsChangeListener instance = new SettingsChangeListener();

    private SettingsChangeListener() {
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object obj) {
        SettingsActivity.handlePreferenceChange(preference, obj);
        return true;
    }
}
