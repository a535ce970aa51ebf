/*
 * Implements PreferenceStore over SharedPreferences, and each save or removal is committed
 * synchronously and returns commit()'s success flag.
 */
package app.storage

import android.content.SharedPreferences
import preferences.PreferenceStore

class PreferencesStore(val prefs: SharedPreferences) : PreferenceStore {
    override fun saveString(key: String, value: String): Boolean {
        return prefs.edit().putString(key, value).commit()
    }

    override fun getInt(key: String, defaultVal: Int): Int {
        return prefs.getInt(key, defaultVal)
    }

    override fun saveInt(key: String, value: Int): Boolean {
        return prefs.edit().putInt(key, value).commit()
    }

    override fun getString(key: String, defaultVal: String?): String? {
        // The elvis falls back to defaultVal whenever the lookup yields null, so null comes back
        // only when defaultVal is itself null.
        return prefs.getString(key, defaultVal) ?: defaultVal
    }

    override fun remove(key: String): Boolean {
        return prefs.edit().remove(key).commit()
    }

}
