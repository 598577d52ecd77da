package li

import android.app.Activity
import app.navigation.AppHelpers

/** Opens a URL outside the app. */
object UrlLauncher {
    fun open(activity: Activity, url: String?) = AppHelpers.openUrl(activity, url)
}
