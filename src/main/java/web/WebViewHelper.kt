package web

import android.app.Activity
import app.navigation.AppHelpers

/** Opens a page in the app's web view. */
object WebViewHelper {
    fun open(activity: Activity, destination: String, url: String?, title: Int) =
        AppHelpers.openInWebView(activity, destination, url, title)
}
