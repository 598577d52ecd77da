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
    /** Stores the discover list is limited to (a voucher's stores); none limits nothing. */
    var storeIds: ArrayList<String>? = null

    fun startScreen() {
        if (onboardingFinished) WidgetSettings.prefs().edit().putBoolean("onboardingFinished", true).apply()
        val intent = Intent(context, MainActivity::class.java).putExtra(MainActivity.EXTRA_TAB, openTab.tab.name)
        storeIds?.let { intent.putStringArrayListExtra(EXTRA_STORE_IDS, it) }
        if (clearTask) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        context.startActivity(intent)
    }

    companion object {
        const val EXTRA_STORE_IDS = "storeIds"
    }
}
