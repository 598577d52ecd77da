package app.more

import android.content.Intent
import android.view.View
import com.app.tgtg.activities.tabmorestuff.settings.SettingsActivity
import prefs.WidgetSettings
import ui.MainScreenStarter

/** Index 0 opens the settings; any other index switches between business and consumer mode. */
class SettingsClickListener(
    private val fragment: MoreFragment,
    private val index: Int,
) : View.OnClickListener {

    override fun onClick(v: View) {
        val activity = fragment.requireActivity()
        if (index == 0) {
            activity.startActivity(Intent(activity, SettingsActivity::class.java))
        } else {
            WidgetSettings.settings.edit().putBoolean("isBusinessMode", !WidgetSettings.isBusinessMode()).apply()
            // The main screen reads the mode when it builds its tabs, so it is opened anew on this tab.
            MainScreenStarter(activity).apply { openTab = MainScreenStarter.Tab.MORE }.startScreen()
        }
    }
}
