/*
 * Shows the More tab: impact figures, the invite-friend row, the loyalty card and menu rows whose
 * visibility depends on business mode and the current user. Values stored in WidgetSettings are
 * bound in onViewCreated and again on each resume. The view model's impact and referral live
 * values, filled by loadImpact, then rebind the same views once the network call ends. Row clicks
 * go to five listener classes, each given this fragment and an index of 0 or 1. When hosted by
 * MainActivity, an insets listener pads the root and is removed from the insets host when the view
 * is destroyed.
 */
package app.more

import analytics.AnalyticsEvent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.viewModelScope
import app.checkout.overview.MoreViewModelFactory
import app.viewbinding.FragmentMoreStuffBinding
import com.app.tgtg.R
import com.app.tgtg.activities.main.MainActivity
import com.app.tgtg.activities.main.fragments.morestuff.FragmentMoreViewModel
import com.app.tgtg.model.remote.user.response.Impact
import com.app.tgtg.model.remote.user.response.UserReferralResponse
import common.AnalyticsScreen
import extensions.PriceFormatter
import prefs.WidgetSettings
import insets.FunctionWrapper
import insets.Margins
import javax.inject.Inject
import kotlinx.coroutines.launch
import listener.ListenerWrapper
import logging.Logger
import userdata.UserDataManager

class MoreFragment : BaseFragment() {

    /**
     * Set in onCreateView; every other method here reads it, so they must run after the view
     * exists.
     */
    private lateinit var binding: FragmentMoreStuffBinding

    @Inject
    lateinit var factory: MoreViewModelFactory

    /**
     * Not private because the click listeners reach its repository and analytics events through
     * the fragment.
     */
    val viewModel: FragmentMoreViewModel by viewModels()

    /** Added to the activity's insets for the current view; removed when the view goes. */
    private var marginsListener: ListenerWrapper? = null

    override fun getAnalyticsScreen() = AnalyticsScreen.MORE

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        val view = inflater.inflate(R.layout.fragment_more_stuff, container, false)
        binding = FragmentMoreStuffBinding.bind(view)
        return view
    }

    override fun onResume() {
        super.onResume()
        // Refreshed on every resume, not only at view creation, so the settings row follows the
        // current user's payment state.
        binding.miSettings.setExpiredPaymentBreadcrumb(viewModel.repository.getCurrentUser().hasExpiredPaymentMethods)
        // Rebinds from the stored values that loadImpact writes on success.
        bindImpact(WidgetSettings.getImpact())
        bindReferral(WidgetSettings.getUserReferralResponse())
        viewModel.analyticsEvents.value = AnalyticsEvent.SCREEN_MENU
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as? MainActivity)?.let { mainActivity ->
            val marginsListener = ListenerWrapper(
                FunctionWrapper(4) { margins: Margins ->
                    binding.root.setPadding(
                        binding.root.paddingLeft,
                        margins.top,
                        binding.root.paddingRight,
                        mainActivity.navigationHeight(false) + margins.bottom,
                    )
                },
            )
            // The listener keeps the root's left and right padding, sets top to the top inset, and
            // sets bottom to the bottom inset plus the navigation height.
            mainActivity.insetsHost.addListener(marginsListener)
            mainActivity.addInsetsListener(marginsListener)
            // Kept so onDestroyView can detach it.
            this.marginsListener = marginsListener
        }

        // Tied to the view's lifecycle so updates stop after onDestroyView and restart for a
        // recreated view.
        viewModel.impact.observe(viewLifecycleOwner, ::bindImpact)
        viewModel.referral.observe(viewLifecycleOwner, ::bindReferral)
        binding.cvLoyaltyCard.let { loyaltyView ->
            val hasLoyaltyCard = viewModel.repository.getCurrentUser().mobileUserLoyaltyCard != null &&
                viewModel.searchCountStore.getFlag(5) != null
            // The card shows only when the user has a loyalty card and flag 5 is non-null;
            // otherwise it is hidden and its state is not set.
            if (hasLoyaltyCard) {
                loyaltyView.setState(viewModel.loyaltyCardState())
                loyaltyView.voucherRewardAmount = viewModel.repository.getCurrentUser().mobileUserLoyaltyCard?.voucherRewardAmount
            }
            loyaltyView.visibility = if (hasLoyaltyCard) View.VISIBLE else View.GONE
        }
        binding.miMoneySaved.setTitleContentDescription(getString(R.string.me_menu_tab_title_money_saved))
        binding.miBagsSaved.setTitleContentDescription(getString(R.string.me_menu_tab_title_your_orders))
        binding.miCo2eSaved.setTitleContentDescription(getString(R.string.voice_over_co2e_saved_title))
        // Also rebinds the referral row, since its visibility depends on business mode too.
        updateMenuVisibility(WidgetSettings.isBusinessMode())

        // Shows stored figures at once; the fetched ones replace them when they arrive.
        bindImpact(WidgetSettings.getImpact())
        // Each listener class serves two rows, told apart by the index argument.
        binding.miInviteFriend.setOnClickListener(ActionClickListener(this, 0))
        binding.miMoneySaved.setOnClickListener(ImpactClickListener(this, 0))
        binding.miCo2eSaved.setOnClickListener(ReferralClickListener(this, 0))
        binding.miBagsSaved.setOnClickListener(MenuClickListener(this, 0))
        binding.miSettings.setOnClickListener(SettingsClickListener(this, 0))
        binding.miStoreLogin.setOnClickListener(ActionClickListener(this, 1))
        binding.helpDesk.setOnClickListener(ImpactClickListener(this, 1))
        binding.miLegal.setOnClickListener(ReferralClickListener(this, 1))
        binding.miBlog.setOnClickListener(MenuClickListener(this, 1))
        binding.miSwitchMode.setOnClickListener(SettingsClickListener(this, 1))

        // Runs in the view model's scope, so the fetch is not cancelled with the view; results
        // come back through the observed live values.
        viewModel.viewModelScope.launch { viewModel.loadImpact() }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaches the listener, whose lambda holds this view's binding, from the insets host.
        marginsListener?.let { (activity as? MainActivity)?.insetsHost?.removeListener(it) }
    }

    private fun bindReferral(referral: UserReferralResponse?) {
        // The row shows only when all hold: a non-null response, the stored business-mode flag is
        // false (defaulting to whether the user is a business), flag 2 starts with "Initiator"
        // ignoring case, and the user qualifies.
        if (referral != null &&
            !WidgetSettings.settings.getBoolean("isBusinessMode", UserDataManager.getUser().isBusiness) &&
            viewModel.searchCountStore.getFlag(2)?.startsWith("Initiator", true) == true &&
            referral.isUserQualifiesForReferral
        ) {
            binding.miInviteFriend.visibility = View.VISIBLE
            // With 3 unused referrals the badge shows "3" beside the send-voucher text; with 0 the
            // badge is hidden and the invite text is shown.
            if (referral.unusedReferrals > 0) {
                binding.tvInviteFriendNumber.visibility = View.VISIBLE
                binding.tvInviteFriend.text = getString(R.string.more_stuff_send_voucher_to_friend)
                binding.tvInviteFriendNumber.text = referral.unusedReferrals.toString()
            } else {
                binding.tvInviteFriend.text = getString(R.string.more_stuff_invite_friends)
                binding.tvInviteFriendNumber.visibility = View.GONE
            }
        } else {
            binding.miInviteFriend.visibility = View.GONE
        }
    }

    private fun updateMenuVisibility(isBusinessMode: Boolean) {
        binding.miBagsSaved.visibility = if (isBusinessMode) View.GONE else View.VISIBLE
        binding.cvImpactView.visibility = if (isBusinessMode) View.GONE else View.VISIBLE
        binding.miStoreLogin.visibility = if (isBusinessMode) View.GONE else View.VISIBLE
        binding.helpDesk.visibility = if (isBusinessMode) View.GONE else View.VISIBLE
        bindReferral(WidgetSettings.getUserReferralResponse())

        // Shown only for a business user who is currently in business mode.
        binding.miSwitchMode.visibility = if (viewModel.repository.getCurrentUser().isBusiness && WidgetSettings.isBusinessMode()) View.VISIBLE else View.GONE
        // Hidden for a null or empty URL, so the blog listener is only reachable when a URL
        // exists.
        binding.miBlog.visibility = if (viewModel.repository.getCurrentUser().blogUrl.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    private fun bindImpact(impact: Impact) {
        Logger.log("setImpact()  impact = $impact")
        binding.miBagsSaved.setValue(impact.magicBagCount.toString())
        binding.miMoneySaved.setValue(PriceFormatter.format(impact.moneySaved, 1))
        binding.miCo2eSaved.setValue(
            if (PriceFormatter.useImperialUnits()) {
                // Converts kilograms to pounds and truncates, so 10 kg gives 22.046 and shows 22;
                // the metric branch passes the raw value to its format string.
                String.format(
                    getString(R.string.co2e_saved_lb_value),
                    (impact.co2eSaved * 2.2046).toInt(),
                )
            } else {
                String.format(getString(R.string.co2e_saved_kg_value), impact.co2eSaved)
            },
        )
    }
}
