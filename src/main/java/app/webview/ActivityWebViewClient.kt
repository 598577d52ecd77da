/*
 * Decides which URLs the web view of a WebViewActivity loads itself. Links whose host is
 * partnerlogin go to an ACTION_VIEW intent. After the first load, links to other domains go to
 * UrlLauncher. Everything else loads in place and clears isFirstLoad.
 */
package app.webview

import android.content.Intent
import android.net.Uri
import android.webkit.WebView
import android.webkit.WebViewClient
import com.app.tgtg.activities.webview.WebViewActivity
import li.UrlLauncher

class ActivityWebViewClient(
    val activity: WebViewActivity
) : WebViewClient() {

    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        val uri = Uri.parse(url)
        val host = uri.host

        if (host != null && host == "partnerlogin") {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.setData(uri)
            activity.startActivity(intent)
            return true
        }

        // Links to hosts outside the app's own domain are handed off, except on the first load
        if (!activity.isFirstLoad && host != null && !isOwnDomain(host)) {
            UrlLauncher.open(activity, url)
            return true
        }

        activity.isFirstLoad = false
        return false
    }

    private fun isOwnDomain(host: String): Boolean {
        val labels = host.lowercase().trimEnd('.').split('.')
        return labels.size >= 2 && labels[labels.size - 2] == "toogoodtogo"
    }
}
