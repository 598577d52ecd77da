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
 * One listener class serves many views: b picks the action and c must be the object that action
 * casts to, or the cast throws ClassCastException on click. Any b outside 0..16 needs c to be a
 * ClickAction.
 */
class a_2(@JvmField val b: Int, @JvmField val c: Any) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (b) {
            0 -> QRCodeView.a(c as QRCodeView, view)
            1 -> with(c as ItemListBaseView) { selectPosition(currentPosition() - 1) }
            2 -> with(c as OnboardingFragment) {
                NetworkUtils.showNextPage(binding.onboardingViewPager)
            }
            3 -> with(c as MapFragment) {
                if (myLastKnownLocation != null) {
                    // A selected marker wins. The camera moves to the last known location only
                    // when no marker is selected, and nothing happens at all without a location.
                    selectedMarker?.let { mapAdapter.selectMarker(it, null, null) }
                        ?: animateToPosition(MapCoordinate(myLastKnownLocation!!.latitude, myLastKnownLocation!!.longitude))
                }
            }
            4 -> with(c as ManufacturerAboutActivity) {
                eventTrackingManager.trackEvent(AnalyticsEvent.ACTION_ONBOARDING_COMPLETED)
                finish()
            }
            5 -> (c as (() -> Unit)).invoke()
            6 -> with(c as PhonePromptFragment) {
                // The prompt is switched off in the stored settings before the view model is told
                // it was declined.
                WidgetSettings.setShowPhonePrompt(false)
                viewModel.onPhonePromptResult(false)
            }
            7 -> with(c as Dialog) { dismiss() }
            8 -> with(c as TrackingConsentActivity) {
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
            9 -> with(c as ProfileActivity) {
                onBackPressedDispatcher.onBackPressed()
            }
            10 -> with(c as HiddenStoresActivity) {
                // Toggles the tab: 0 becomes 1 and any other value becomes 0, so 1 -> 0 and 2 ->
                // 0.
                viewModel.selectedTabPosition.let { when (it.value) { 0 -> 1 else -> 0 }.run(it::setValue) }
            }
            11 -> with(c as NotificationSettingsActivity) {
                launch { saveSettings(false) }
            }
            12 -> with(c as VoucherClaimedActivity) {
                // The cast is needed to pick the Serializable overload of putExtra for a null
                // value. The opened screen then gets an explicit null deeplink map.
                startActivity(Intent(this, NotificationSettingsActivity::class.java).putExtra("deeplinkParametersMap", null as Serializable?))
                overridePendingTransition(R.anim.slide_in_from_right_to_left, R.anim.slide_out_from_right_to_left)
            }
            13 -> with(c as PopupWindow) {
                dismiss()
            }
            14 -> with(c as WebViewActivity) {
                onBackPressedDispatcher.onBackPressed()
            }
            15 -> with(c as SearchAndFilterView) {
                // The view is hidden first, then the listener, if any, receives filtersBox.
                show(false, false)
                // Copied to a local so the null check and the call see the same value.
                val localClickListener = localClickListener
                localClickListener?.invoke(binding.filtersBox)
            }
            16 -> with(c as FeedbackFragment) {
                performAppleEmotionClickAction(FeedbackRating.SAD)
            }
            else -> (c as ClickAction).perform()
        }
    }
}
