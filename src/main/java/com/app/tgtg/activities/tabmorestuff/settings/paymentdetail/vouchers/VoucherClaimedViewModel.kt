/*
 * Logs the see-terms tap as the "action" property of SCREEN_VOUCHER_CLAIMED. Through the inner
 * NotificationSettings, it also turns notifications on at the backend.
 */
package com.app.tgtg.activities.tabmorestuff.settings.paymentdetail.vouchers

import analytics.Analytics
import analytics.AnalyticsEvent
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import repository.UserRepository

class VoucherClaimedViewModel(
    val savedStateHandle: SavedStateHandle,
    val userRepository: UserRepository
) : ViewModel() {
    val analytics = Analytics
    val notificationSettings = NotificationSettings()

    fun logSeeTermsClicked() = analytics.trackWithProperty(AnalyticsEvent.SCREEN_VOUCHER_CLAIMED, "action", "seeTerms")

    /**
     * Declared inner so it can reach its view model's userRepository and viewModelScope. The
     * launch is cancelled when the view model is cleared, and its result is not read here.
     */
    inner class NotificationSettings {
        /** Opts the user in to notifications at the backend; the screen checks the result on resume. */
        fun enableNotifications() {
            viewModelScope.launch { userRepository.setNotifications(true) }
        }
    }
}
