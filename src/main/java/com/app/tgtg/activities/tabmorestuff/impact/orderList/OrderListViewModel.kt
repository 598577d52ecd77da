/*
 * Fetches the orders once, when the view model is created, and publishes the monthly groups. A
 * failed fetch leaves months without a value, so no adapter is ever set.
 */
package com.app.tgtg.activities.tabmorestuff.impact.orderList

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.app.tgtg.model.remote.MonthlyOrders
import kotlinx.coroutines.launch
import repository.OrderRepository

/** The caller's orders by month, newest first. */
class OrderListViewModel(private val repository: OrderRepository) : ViewModel() {
    val months = MutableLiveData<List<MonthlyOrders>>()

    init {
        viewModelScope.launch { repository.getOrders().onSuccess { months.value = it.monthlyOrders } }
    }
}
