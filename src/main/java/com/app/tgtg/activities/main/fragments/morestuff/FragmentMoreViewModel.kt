/*
 * Holds the More tab's state as LiveData pairs whose mutable halves are public; nothing in this
 * class sets them, so their values come from whoever holds the model. The loyalty card is read
 * from the repository's current user on each call.
 */
package com.app.tgtg.activities.main.fragments.morestuff

import analytics.AnalyticsEvent
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.app.tgtg.model.remote.user.response.Impact
import com.app.tgtg.model.remote.user.response.UserReferralResponse
import repository.UserRepository
import util.SearchCountStore

/** The More tab: the user's impact and referral status, and the screen events to track. */
class FragmentMoreViewModel(val repository: UserRepository) : ViewModel() {
    val mutableImpact = MutableLiveData<Impact>()
    val impact: LiveData<Impact> = mutableImpact
    val mutableReferral = MutableLiveData<UserReferralResponse?>()
    val referral: LiveData<UserReferralResponse?> = mutableReferral
    val searchCountStore = SearchCountStore
    val analyticsEvents = MutableLiveData<AnalyticsEvent>()

    fun loyaltyCardState() = repository.getCurrentUser().mobileUserLoyaltyCard
}
