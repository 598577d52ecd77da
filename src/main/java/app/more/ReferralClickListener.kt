package app.more

import android.content.Intent
import android.view.View
import com.app.tgtg.activities.tabmorestuff.legal.LegalActivity

/** Index 1 opens the legal screen; index 0 is the CO2e row, which opens Co2eSavedActivity once that screen is built. */
class ReferralClickListener(
    private val fragment: MoreFragment,
    private val index: Int,
) : View.OnClickListener {

    override fun onClick(v: View) {
        if (index == 1) {
            val activity = fragment.requireActivity()
            activity.startActivity(Intent(activity, LegalActivity::class.java))
        }
    }
}
