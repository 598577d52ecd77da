/*
 * Turns a click into one screen-specific step, chosen by the integer code fixed at construction.
 * onClick casts the stored target to the type its branch expects and then calls into it. The steps
 * include paging a list or pager, moving the map camera, closing dialogs, popups or activities,
 * flipping a tab, saving settings, opening another screen, and finishing with a generic
 * ClickAction. The listener holds only action and target and changes neither, so one instance
 * gives the same result on every click.
 */
package com.adyen.checkout.qrcode

import actions.ClickAction
import analytics.AnalyticsEvent
import android.app.Dialog
import android.content.Intent
import android.view.View
import android.widget.PopupWindow
import com.app.tgtg.R
import com.app.tgtg.activities.main.fragments.manufacturers.about.ManufacturerAboutActivity
import com.app.tgtg.activities.postpurchase.phone.PhonePromptFragment
import com.app.tgtg.activities.tabmorestuff.legal.privacy.trackingconsent.TrackingConsentActivity
import com.app.tgtg.activities.tabmorestuff.settings.accountdetails.profile.ProfileActivity
import com.app.tgtg.activities.tabmorestuff.settings.hiddenstores.HiddenStoresActivity
import com.app.tgtg.activities.tabmorestuff.settings.notificationsettings.NotificationSettingsActivity
import com.app.tgtg.activities.tabmorestuff.settings.paymentdetail.vouchers.VoucherClaimedActivity
import com.app.tgtg.activities.webview.WebViewActivity
import com.app.tgtg.customview.SearchAndFilterView
import com.app.tgtg.model.remote.feedback.FeedbackRating
import consent.ConsentSection
import consentdata.ConsentItems
import feedback.FeedbackFragment
import itemlist.ItemListBaseView
import kotlinx.coroutines.launch
import mapscreen.MapFragment
import mapview.MapCoordinate
import onboarding.OnboardingFragment
import prefs.WidgetSettings
import utils.NetworkUtils
import java.io.Serializable

/**
 * One listener class serves many views: [action] picks the branch and [target] must be the object that
 * branch casts to, or the cast throws ClassCastException on click. Any action outside 0..16 needs target to
 * be a ClickAction.
 */
class ActionClickListener(@JvmField val action: Int, @JvmField val target: Any) : View.OnClickListener {
    /**
     * The cast happens only when a click arrives, so a mismatched target is not caught at
     * construction and fails on first tap. The view argument is used only by branch 0.
     */
    override fun onClick(view: View?) {
        when (action) {
            0 -> QRCodeView.a(target as QRCodeView, view)
            // Selects the entry before the current one, so position 3 selects 2.
            1 -> with(target as ItemListBaseView) { selectPosition(currentPosition() - 1) }
            2 -> with(target as OnboardingFragment) {
                NetworkUtils.showNextPage(binding.onboardingViewPager)
            }
            3 -> with(target as MapFragment) {
                // Does nothing until a location is known. With a marker selected, that marker is
                // selected again through the adapter; otherwise the camera animates to the last
                // known coordinates.
                if (myLastKnownLocation != null) {
                    selectedMarker?.let { mapAdapter.selectMarker(it, null, null) }
                        ?: animateToPosition(MapCoordinate(myLastKnownLocation!!.latitude, myLastKnownLocation!!.longitude))
                }
            }
            4 -> with(target as ManufacturerAboutActivity) {
                // Records the onboarding completion before finish() closes the activity.
                eventTrackingManager.trackEvent(AnalyticsEvent.ACTION_ONBOARDING_COMPLETED)
                finish()
            }
            // Generic function types are erased at runtime, so this cast checks only that the
            // target is a no-argument function, whatever it returns.
            5 -> (target as (() -> Unit)).invoke()
            6 -> with(target as PhonePromptFragment) {
                // The setting is stored so the prompt stays hidden, and then the view model is
                // told the answer was false.
                WidgetSettings.setShowPhonePrompt(false)
                viewModel.onPhonePromptResult(false)
            }
            7 -> with(target as Dialog) { dismiss() }
            8 -> with(target as TrackingConsentActivity) {
                // Both marketing items go into one section keyed "MARKETING", which is shown as a
                // tooltip with its header and detail strings.
                val consentItems = arrayListOf(
                    ConsentItems.marketingItemPrimary(),
                    ConsentItems.marketingItemSecondary(),
                )

                showToolTip(
                    ConsentSection(
                        "MARKETING",
                        R.string.privacy_tracking_consent_marketing_header,
                        R.string.privacy_tracking_consent_marketing_detail_description,
                        consentItems
                    )
                )
            }
            9 -> with(target as ProfileActivity) {
                onBackPressedDispatcher.onBackPressed()
            }
            10 -> with(target as HiddenStoresActivity) {
                // Toggles between two tabs: a value of 0 becomes 1, and any other value, null
                // included, becomes 0.
                viewModel.selectedTabPosition.let { when (it.value) { 0 -> 1 else -> 0 }.run(it::setValue) }
            }
            11 -> with(target as NotificationSettingsActivity) {
                // launch runs on the activity's own coroutine scope, so saveSettings(false) may
                // still be running after onClick returns.
                launch { saveSettings(false) }
            }
            12 -> with(target as VoucherClaimedActivity) {
                // The cast selects the Serializable overload of putExtra, which makes an explicit
                // null extra possible. The slide animation is set right after startActivity so it
                // applies to this transition.
                startActivity(Intent(this, NotificationSettingsActivity::class.java).putExtra("deeplinkParametersMap", null as Serializable?))
                overridePendingTransition(R.anim.slide_in_from_right_to_left, R.anim.slide_out_from_right_to_left)
            }
            13 -> with(target as PopupWindow) {
                dismiss()
            }
            14 -> with(target as WebViewActivity) {
                onBackPressedDispatcher.onBackPressed()
            }
            15 -> with(target as SearchAndFilterView) {
                // Hides the view first, then passes the filters box to the optional listener; if
                // no listener is set, the click only hides the view.
                show(false, false)
                localClickListener?.invoke(binding.filtersBox)
            }
            16 -> with(target as FeedbackFragment) {
                // Submits the SAD rating through the fragment's emotion handler.
                performAppleEmotionClickAction(FeedbackRating.SAD)
            }
            else -> (target as ClickAction).perform()
        }
    }
}
