package util

import android.app.Activity
import ui.MainScreenStarter

/** Shows the main screen in a mode; [clearTask] opens it on a fresh task. */
class MainScreenOpener(private val activity: Activity) {
    enum class Mode(val tab: MainScreenStarter.Tab) {
        FORCE_SHOW_DISCOVER(MainScreenStarter.Tab.FORCE_SHOW_DISCOVER)
    }

    var mode = Mode.FORCE_SHOW_DISCOVER
    var clearTask = false

    fun show() = MainScreenStarter(activity).also {
        it.openTab = mode.tab
        it.clearTask = clearTask
    }.startScreen()
}
