/*
 * Opens the main screen on a chosen tab through MainScreenStarter; unlike that class, it keeps the
 * current task unless clearTask is set.
 */
package util

import android.app.Activity
import ui.MainScreenStarter

class TabNavigator(private val activity: Activity) {
    enum class TabType(val tab: MainScreenStarter.Tab) {
        DISCOVER(MainScreenStarter.Tab.FORCE_SHOW_DISCOVER),
        FAVOURITES(MainScreenStarter.Tab.FAVOURITES),
        MORE(MainScreenStarter.Tab.MORE)
    }

    var tab = TabType.DISCOVER
    var clearTask = false

    fun start() = MainScreenStarter(activity).also {
        it.openTab = tab.tab
        it.clearTask = clearTask
    }.startScreen()
}
