package ui

import android.content.Context
import android.content.Intent
import com.app.tgtg.activities.main.MainActivity
import prefs.WidgetSettings

/** Opens the main screen on a tab, on a cleared task unless told otherwise. */
class MainScreenStarter(private val context: Context) {
    enum class Tab(val tab: MainActivity.Tab) {
        FORCE_SHOW_DISCOVER(MainActivity.Tab.DISCOVER),
        FAVOURITES(MainActivity.Tab.FAVOURITES),
        MORE(MainActivity.Tab.MORE)
    }

    var openTab = Tab.FORCE_SHOW_DISCOVER
    var onboardingFinished = false
    var clearTask = true

    fun startScreen() {
        if (onboardingFinished) WidgetSettings.prefs().edit().putBoolean("onboardingFinished", true).apply()
        val intent = Intent(context, MainActivity::class.java).putExtra(MainActivity.EXTRA_TAB, openTab.tab.name)
        if (clearTask) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        context.startActivity(intent)
    }
}
