package app.prefs

import android.content.Context
import android.content.SharedPreferences

/**
 * The SDK's stored settings: bio id, configuration name, platform version, hub user id, reminder.
 */
class PreferenceUtil(context: Context) {
    val preferences: SharedPreferences = context.getSharedPreferences("bio_sdk", Context.MODE_PRIVATE)

    fun getLong(key: String, defaultValue: Long) = preferences.getLong(key, defaultValue)

    fun putLong(key: String, value: Long) = preferences.edit().putLong(key, value).apply()

    fun putString(key: String, value: String) = preferences.edit().putString(key, value).apply()

    fun remove(key: String) = preferences.edit().remove(key).apply()
}
