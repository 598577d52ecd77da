/*
 * Handles taps on two menu rows of MoreFragment, choosing the action by the index given at
 * construction. Index 0 opens OrderListActivity for a result with request code 1000 and a slide
 * transition. Any other index, when online, sends a blog screen analytics event and opens the
 * user's blog URL in a web view, and otherwise shows a short no-connection toast.
 */
package app.more

import analytics.AnalyticsEvent
import android.content.Intent
import android.view.View
import android.widget.Toast
import com.app.tgtg.R
import com.app.tgtg.activities.tabmorestuff.impact.orderList.OrderListActivity
import utils.NetworkUtils
import web.WebViewHelper

class MenuClickListener(
    private val fragment: MoreFragment,
    private val index: Int,
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (index) {
            0 -> {
                val activity = fragment.requireActivity()
                activity.startActivityForResult(
                    Intent(activity, OrderListActivity::class.java),
                    1000,
                )
                // Called right after starting the activity so the slide applies to that
                // transition.
                activity.overridePendingTransition(R.anim.slide_in_from_right_to_left, R.anim.slide_out_from_right_to_left)
            }
            else -> {
                if (NetworkUtils.isOnline(fragment.requireContext())) {
                    fragment.viewModel.analyticsEvents.value = AnalyticsEvent.SCREEN_BLOG
                    val activity = fragment.requireActivity()
                    val blogUrl = fragment.viewModel.repository.getCurrentUser().blogUrl
                    WebViewHelper.open(activity, "blog", blogUrl, R.string.webview_blog_title)
                } else {
                    Toast.makeText(
                        fragment.context,
                        fragment.requireContext().getString(R.string.generic_error_unable_to_connect_to_internet_please_try_again_later),
                        Toast.LENGTH_SHORT,
                    ).show()
                }
            }
        }
    }
}
