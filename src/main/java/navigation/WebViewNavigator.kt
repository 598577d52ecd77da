package navigation

import android.app.Activity
import web.WebViewHelper

/** Opens a page in the app's web view. */
object WebViewNavigator {
    fun openWebView(activity: Activity, destination: String, url: String?, title: Int, allowZoom: Boolean) =
        WebViewHelper.open(activity, destination, url, title)
}
