package navigation

import android.app.Activity
import app.navigation.AppHelpers

/** Opens a page in the app's web view. */
object WebViewNavigator {
    fun openWebView(activity: Activity, destination: String, url: String?, title: Int, allowZoom: Boolean) =
        AppHelpers.openInWebView(activity, destination, url, title, allowZoom)
}
