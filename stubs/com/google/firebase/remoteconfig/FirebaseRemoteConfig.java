// Stand-in for Firebase Remote Config (the service can't be had here): holds the values set with
// setDefaultsAsync; a key never set answers false or "".
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {

    public static final FirebaseRemoteConfig instance = new FirebaseRemoteConfig();

    public final Map<String, Object> values = new HashMap<>();

    public static FirebaseRemoteConfig getInstance() {
        return instance;
    }

    public synchronized Task<Void> setDefaultsAsync(Map<String, Object> defaults) {
        values.clear();
        values.putAll(defaults);
        return Tasks.forResult(null);
    }

    public synchronized boolean getBoolean(String key) {
        Object value = values.get(key);
        // Only "true" counts; the service also accepts "1", "yes" and "on".
        return value != null && Boolean.parseBoolean(value.toString());
    }

    public synchronized String getString(String key) {
        Object value = values.get(key);
        return value == null ? "" : value.toString();
    }
}
