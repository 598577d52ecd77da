package app.more

import android.content.Intent
import android.view.View
import com.app.tgtg.activities.tabmorestuff.impact.co2esaved.Co2eSavedActivity
import com.app.tgtg.activities.tabmorestuff.legal.LegalActivity

/** Index 1 opens the legal screen; index 0 is the CO2e row, which opens the CO2e explainer. */
class ReferralClickListener(
    private val fragment: MoreFragment,
    private val index: Int,
) : View.OnClickListener {

    override fun onClick(v: View) {
        val activity = fragment.requireActivity()
        val screen = if (index == 1) LegalActivity::class.java else Co2eSavedActivity::class.java
        activity.startActivity(Intent(activity, screen))
    }
}
