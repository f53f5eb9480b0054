/*
 * Reads and writes settings by key in one private SharedPreferences file named bio_sdk, opened
 * once per instance.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's stored settings: bio id, configuration name, platform version, hub user id, reminder.
 */
public final class PreferenceUtil {
    private final SharedPreferences preferences;

    public PreferenceUtil(Context context) {
        preferences = context.getSharedPreferences("bio_sdk", Context.MODE_PRIVATE);
    }

    public SharedPreferences getPreferences() {
        return preferences;
    }

    public long getLong(String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    public void putLong(String key, long value) {
        // apply updates the in-memory values at once and writes to disk in the background, so
        // reads right after see the new value.
        preferences.edit().putLong(key, value).apply();
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public void remove(String key) {
        preferences.edit().remove(key).apply();
    }
}
