/*
 * Holds the CO2e screen's state as LiveData and the repository that loadCo2eData uses. Each load
 * ends with loadingState set to false. Content and errors arrive wrapped in LiveEvent.
 */
package com.app.tgtg.activities.tabmorestuff.impact.co2esaved

import analytics.AnalyticsEvent
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.app.tgtg.model.remote.user.response.Impact
import event.LiveEvent
import repository.UserRepository
import state.ErrorState

class Co2eSavedViewModel(val repository: UserRepository) : ViewModel() {
    val screenEvent = MutableLiveData<AnalyticsEvent>()
    val loadingState = MutableLiveData<Boolean>()
    /** The loaded CO2e total in kg. */
    val savedCo2e = MutableLiveData<Double>()
    val contentState = MutableLiveData<LiveEvent<Impact>>()
    val errorEvent = MutableLiveData<LiveEvent<ErrorState>>()
}
