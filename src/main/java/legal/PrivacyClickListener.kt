/*
 * Click handler for the legal screen that opens the privacy page in a web view, using the URL from
 * the settings held by the activity's view model, when a network is available. When offline, it
 * shows a short connection-error toast instead.
 */
package legal

import android.view.View
import android.widget.Toast
import com.app.tgtg.R
import com.app.tgtg.activities.tabmorestuff.legal.LegalActivity
import navigation.WebViewNavigator
import utils.NetworkUtils

class PrivacyClickListener(private val activity: LegalActivity) : (View) -> Unit {

    override fun invoke(v: View) {
        if (NetworkUtils.isNetworkAvailable(activity)) {
            WebViewNavigator.openWebView(
                activity,
                "privacy",
                activity.viewModel.userRepository.getSettings().privacyUrl,
                R.string.webview_privacy_title,
                false
            )
        } else
            Toast.makeText(
                activity,
                activity.getString(R.string.generic_error_unable_to_connect_to_internet_please_try_again_later),
                Toast.LENGTH_SHORT
            ).show()
    }
}
