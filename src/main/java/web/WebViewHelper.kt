package web

import android.app.Activity
import android.content.Intent
import com.app.tgtg.activities.webview.WebViewActivity

/** Opens a page in the app's web view. */
object WebViewHelper {
    fun open(activity: Activity, destination: String, url: String?, title: Int) {
        activity.startActivity(
            Intent(activity, WebViewActivity::class.java)
                .putExtra("DESTINATION", destination)
                .putExtra("URL", url)
                .putExtra("TITLE", title)
        )
    }
}
