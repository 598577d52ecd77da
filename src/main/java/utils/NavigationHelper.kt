package utils

import android.app.Activity
import prefs.WidgetSettings
import ui.MainScreenStarter

/** Opens the app in a mode: MY_STORE is the store owner's (business) mode, on the More tab. */
class NavigationHelper(private val activity: Activity) {
    enum class Mode { MY_STORE }

    var mode = Mode.MY_STORE
    var enterAnim = 0
    var exitAnim = 0

    fun start() {
        WidgetSettings.settings.edit().putBoolean("isBusinessMode", mode == Mode.MY_STORE).apply()
        MainScreenStarter(activity).apply { openTab = MainScreenStarter.Tab.MORE }.startScreen()
        activity.overridePendingTransition(enterAnim, exitAnim)
    }
}
