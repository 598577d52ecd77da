package events

import android.content.Context
import prefs.WidgetSettings

/** Called when the first user is stored on this device: records when that happened. */
fun Context.onFirstLogin() {
    WidgetSettings.prefs().edit().putLong("firstLoginAt", System.currentTimeMillis()).apply()
}
