/*
 * Shows the confirmation screen for a claimed voucher. It inflates the layout, checks that the
 * expected views exist, and fills the details text with the voucher's maxItemPrice taken from
 * saved state. It also wires the continue, remind-me and terms actions. The remind-me button is
 * hidden once the user both wants the newsletter and has system notifications on, and this is
 * checked in onCreate and again on every resume. Back presses read the IS_ONBOARDING flag: during
 * onboarding they open the main screen on the discover tab, otherwise they finish with a backward
 * animation. The back callback is added in onCreate and removed in onDestroy.
 */
package com.app.tgtg.activities.tabmorestuff.settings.paymentdetail.vouchers

import analytics.AnalyticsEvent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.NotificationManagerCompat
import androidx.core.view.isInvisible
import com.airbnb.lottie.LottieAnimationView
import com.app.tgtg.R
import com.app.tgtg.model.remote.voucher.response.VoucherDetails
import extensions.formatPrice
import ui.MainScreenStarter
import ui.finishWithAnimation
import ui.setStatusBarColor
import viewbinding.ActivityVoucherClaimedBinding
import util.ViewLookup as ViewFinder
import voucherclaimed.VoucherClaimedBaseActivity

class VoucherClaimedActivity : VoucherClaimedBaseActivity() {
    private val viewModel: VoucherClaimedViewModel by viewModels()

    private lateinit var binding: ActivityVoucherClaimedBinding

    /**
     * Created enabled, so from the moment it is registered it takes every back press in place of
     * the default finish.
     */
    private val backPressedCallback =
        object : OnBackPressedCallback(true) {

            override fun handleOnBackPressed() {
                // A missing flag counts as not onboarding, so the screen simply finishes.
                val isOnboarding = viewModel.savedStateHandle.get<Boolean>("IS_ONBOARDING") ?: false
                if (isOnboarding) {
                    MainScreenStarter(context = this@VoucherClaimedActivity).apply {
                        openTab = MainScreenStarter.Tab.FORCE_SHOW_DISCOVER
                        onboardingFinished = true
                    }.startScreen()
                } else {
                    finishWithAnimation(forward = false)
                }
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Every view of the layout must be present, otherwise the screen cannot be shown
        val root = layoutInflater.inflate(R.layout.activity_voucher_claimed, null, false)
        val btnContinue = requireChildView<Button>(root, R.id.btnContinue)
        val btnRemindMe = requireChildView<Button>(root, R.id.btnRemindMe)
        // The results of these lookups are thrown away; they only make a missing view throw before
        // setContentView runs.
        requireChildView<ConstraintLayout>(root, R.id.cvInviteFriendsContent)
        requireChildView<ImageView>(root, R.id.ivClock)
        requireChildView<LottieAnimationView>(root, R.id.ivPartyPopper)
        requireChildView<LinearLayout>(root, R.id.llVoucherExpireDetails)
        val tvDetails = requireChildView<TextView>(root, R.id.tvDetails)
        requireChildView<TextView>(root, R.id.tvHeader)
        val tvSeeTerms = requireChildView<TextView>(root, R.id.tvSeeTerms)
        requireChildView<TextView>(root, R.id.tvVoucherExpireDetails)
        // The binding holds only the root and the four views this activity reads or wires.
        binding = ActivityVoucherClaimedBinding(root as ConstraintLayout, btnContinue, btnRemindMe, tvDetails, tvSeeTerms)
        setContentView(root)
        window.setStatusBarColor(this, R.color.neutral_10)
        onBackPressedDispatcher.addCallback(backPressedCallback)

        binding.btnContinue.setOnClickListener {
            finishWithAnimation(forward = false)
        }
        binding.btnRemindMe.setOnClickListener {
            // The button's visibility is not recomputed here; that happens in
            // updateRemindMeVisibility on the next resume.
            viewModel.notificationSettings.enableNotifications()
        }
        binding.tvSeeTerms.setOnClickListener {
            viewModel.logSeeTermsClicked()
            openUrl(appSettings.voucherDetailLink)
        }
        // The voucher's maxItemPrice, formatted by formatPrice(1), fills the placeholder in
        // voucher_claimed_details.
        binding.tvDetails.text =
            getString(R.string.voucher_claimed_details).format(
                (viewModel.savedStateHandle.get<VoucherDetails>("voucher")?.maxItemPrice).formatPrice(1),
            )
        updateRemindMeVisibility()
        viewModel.analytics.trackEvent(AnalyticsEvent.SCREEN_VOUCHER_CLAIMED)
        completeSetup()
    }

    /**
     * The button is hidden only when both checks are true. For example, newsletter on but
     * notifications off gives false, so the button stays visible. isInvisible keeps its space in
     * the layout.
     */
    fun updateRemindMeVisibility() {
        val hasOptInForNotifications =
            viewModel.userRepository.getUser().wantsNewsletter() &&
                NotificationManagerCompat.from(this).areNotificationsEnabled()

        binding.btnRemindMe.isInvisible = hasOptInForNotifications
    }

    /**
     * Rechecking here shows any change to notification settings made while the screen was paused.
     */
    override fun onResume() {
        super.onResume()
        updateRemindMeVisibility()
    }

    override fun onDestroy() {
        super.onDestroy()
        backPressedCallback.remove()
    }

    /**
     * Returns the child view with the given id, cast to T; reified T makes that cast possible. An
     * absent view throws NullPointerException naming the resource, and a view of another type
     * fails the cast.
     */
    private inline fun <reified T : View> requireChildView(root: View, id: Int): T =
        ViewFinder.findChildViewById(root, id) as T?
            ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(id))
}
