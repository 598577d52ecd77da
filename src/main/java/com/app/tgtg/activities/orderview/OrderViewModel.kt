package com.app.tgtg.activities.orderview

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.app.tgtg.model.remote.Order
import helpcenter.HelpTopics
import kotlinx.coroutines.launch
import network.RequestException
import repository.OrderRepository

/** The order of the screen's "ORDER_ID" extra, and what can be done with it at the backend. */
class OrderViewModel(private val savedStateHandle: SavedStateHandle, private val repository: OrderRepository) : ViewModel() {
    val orderId: String? get() = savedStateHandle.get<String>(OrderActivity.ORDER_ID)
    val order = MutableLiveData<Order?>()
    val pickupDocumentUrl = MutableLiveData<String>()
    /** The backend's error code of the last refused action. */
    val error = MutableLiveData<String?>()
    /** A rating the backend took: the list shows it on return. */
    val rating = MutableLiveData<Int>()
    private var loadingTopics = false

    private fun request(action: suspend () -> Result<Order>) = viewModelScope.launch {
        action().onSuccess { order.value = it }
            .onFailure { error.value = (it as? RequestException)?.error ?: it.toString() }
    }

    fun load() = request { repository.getOrder(orderId!!) }

    fun cancel() = request { repository.cancelOrder(orderId) }

    fun redeem() = request { repository.redeemOrder(orderId!!) }

    fun rate(orderId: String, overallRating: Int) = viewModelScope.launch {
        repository.rateOrder(orderId, overallRating).onSuccess { rating.value = overallRating }
            .onFailure { error.value = (it as? RequestException)?.error ?: it.toString() }
    }

    /** A charity order's pickup document; none while it is not generated. */
    fun loadPickupDocument() = viewModelScope.launch {
        repository.getPickupDocumentUrl(orderId!!).onSuccess { pickupDocumentUrl.value = it }
    }

    /** Loads the help topics once, for the help centre to list. */
    fun loadHelpTopics() {
        if (loadingTopics || HelpTopics.loaded.isNotEmpty()) return
        loadingTopics = true
        viewModelScope.launch {
            repository.getHelpTopics().onSuccess { list -> HelpTopics.loaded = list.associateBy { it.key } }
            loadingTopics = false
        }
    }
}
