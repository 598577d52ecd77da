package androidx.renderscript

import android.content.SharedPreferences

/** The app's string-preference writer, kept by the code shrinker under this name. A null value removes the key. */
object a_2 {
    @JvmStatic
    fun l(prefs: SharedPreferences, key: String, value: String?) = prefs.edit().putString(key, value).apply()
}
