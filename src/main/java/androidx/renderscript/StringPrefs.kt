package androidx.renderscript

import android.content.SharedPreferences

/** The app's string-preference writer. A null value removes the key. */
object StringPrefs {
    @JvmStatic
    fun put(prefs: SharedPreferences, key: String, value: String?) = prefs.edit().putString(key, value).apply()
}
