/*
 * Holds the auto refund screen's state as LiveData, next to the saved state that refundRequest
 * reads "ORDER_ID" from and the API it calls. refundRequest fills refundSuccess or refundFailure,
 * then sets loadingState to false.
 */
package com.app.tgtg.activities.tabmorestuff.contactus.autorefund

import analytics.AnalyticsEvent
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import api.TooGoodToGoApi
import com.app.tgtg.model.remote.support.RefundResponse

class AutoRefundViewModel(val savedStateHandle: SavedStateHandle, val api: TooGoodToGoApi) : ViewModel() {
    val screenEvent = MutableLiveData<AnalyticsEvent>()
    val loadingState = MutableLiveData<Boolean>()
    val refundSuccess = MutableLiveData<RefundResponse>()
    /** The backend's error code, or null when it gave none. */
    val refundFailure = MutableLiveData<String?>()
}
