/*
 * Handles taps on two rows of the More tab, chosen by the index given at construction.
 */
package app.more

import android.content.Intent
import android.view.View
import com.app.tgtg.R
import com.app.tgtg.activities.tabmorestuff.storelogin.storesignup.StoreSignupActivity

/**
 * Index 0 shares an invite to the app; index 1 is the store-login row, which opens
 * StoreSignupActivity.
 */
class ActionClickListener(
    private val fragment: MoreFragment,
    private val index: Int,
) : View.OnClickListener {

    override fun onClick(v: View) {
        // Any index other than 0 opens store signup, not only 1.
        if (index == 0) {
            val activity = fragment.requireActivity()
            val invite = Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.more_stuff_invite_text))
            // Wrapping the intent in a chooser asks the user each time which app shares the
            // plain-text invite.
            activity.startActivity(Intent.createChooser(invite, activity.getString(R.string.more_stuff_invite_friends)))
        } else {
            fragment.startActivity(Intent(fragment.requireContext(), StoreSignupActivity::class.java))
        }
    }
}
