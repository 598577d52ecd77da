package app.more

import android.content.Intent
import android.view.View
import com.app.tgtg.activities.helpdesk.HelpCenterActivity
import com.app.tgtg.activities.tabmorestuff.impact.orderList.OrderListActivity

/** Index 0 (money saved) opens the order list; any other index opens the help center. */
class ImpactClickListener(
    private val fragment: MoreFragment,
    private val index: Int,
) : View.OnClickListener {

    override fun onClick(v: View) {
        val activity = fragment.requireActivity()
        val screen = if (index == 0) OrderListActivity::class.java else HelpCenterActivity::class.java
        activity.startActivity(Intent(activity, screen))
    }
}
