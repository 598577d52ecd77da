package userdata

import android.content.Context

/** Holds the application context for code that has none at hand. */
class ContextHolder {
    var context: Context? = null

    companion object {
        val instance = ContextHolder()
    }
}
