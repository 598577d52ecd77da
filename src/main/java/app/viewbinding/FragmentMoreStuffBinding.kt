/*
 * Resolves the More tab's views from an already inflated root, once at construction: impact
 * figures, loyalty card, invite, settings, store login, help, legal, blog and mode switch entries.
 */
package app.viewbinding

import android.view.View
import android.widget.ScrollView
import android.widget.TextView
import app.more.MenuItemView
import com.app.tgtg.R
import com.app.tgtg.activities.tabmorestuff.loyaltycard.LoyaltyCardView

/** Binding for fragment_more_stuff. */
class FragmentMoreStuffBinding private constructor(val root: ScrollView) {
    val cvImpactView: View = root.findViewById(R.id.cvImpactView)
    /**
     * The three saving figures are kept as MenuItemView, while most other entries are kept only as
     * View.
     */
    val miBagsSaved: MenuItemView = root.findViewById(R.id.miBagsSaved)
    val miMoneySaved: MenuItemView = root.findViewById(R.id.miMoneySaved)
    val miCo2eSaved: MenuItemView = root.findViewById(R.id.miCo2eSaved)
    val cvLoyaltyCard: LoyaltyCardView = root.findViewById(R.id.cvLoyaltyCard)
    val miInviteFriend: View = root.findViewById(R.id.miInviteFriend)
    val tvInviteFriend: TextView = root.findViewById(R.id.tvInviteFriend)
    val tvInviteFriendNumber: TextView = root.findViewById(R.id.tvInviteFriendNumber)
    val miSettings: MenuItemView = root.findViewById(R.id.miSettings)
    val miStoreLogin: View = root.findViewById(R.id.miStoreLogin)
    val helpDesk: View = root.findViewById(R.id.helpDesk)
    val miLegal: View = root.findViewById(R.id.miLegal)
    val miBlog: View = root.findViewById(R.id.miBlog)
    val miSwitchMode: View = root.findViewById(R.id.miSwitchMode)

    companion object {
        // The cast throws ClassCastException unless the given view is a ScrollView.
        fun bind(view: View) = FragmentMoreStuffBinding(view as ScrollView)
    }
}
