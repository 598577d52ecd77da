/*
 * Keeps the screen's arguments in savedStateHandle and the repository, and exposes three lazily
 * created live data streams of one-shot LiveEvent values that the activity observes.
 * fetchVoucherFilter requests a voucher's store filter on the main dispatcher. It then posts
 * either the response paired with the given details or the failure to the error stream.
 */
package com.app.tgtg.activities.tabmorestuff.settings.paymentdetail.vouchers.voucherdetail

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.app.tgtg.model.remote.voucher.response.VoucherDetails
import com.app.tgtg.model.remote.voucher.response.VoucherFilterResponse
import event.LiveEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import repository.VoucherRepository

class VoucherDetailViewModel(
    val savedStateHandle: SavedStateHandle,
    val voucherRepository: VoucherRepository
) : ViewModel() {

    val voucherDetailsLiveData: Lazy<MutableLiveData<LiveEvent<VoucherDetails>>> = lazy {
        MutableLiveData()
    }
    val voucherFilterLiveData: Lazy<MutableLiveData<LiveEvent<Pair<VoucherFilterResponse, VoucherDetails>>>> = lazy {
        MutableLiveData()
    }
    val errorLiveData: Lazy<MutableLiveData<LiveEvent<Throwable>>> = lazy {
        MutableLiveData()
    }

    /**
     * Pairs the filter response with the caller's details so the observer gets both in one event.
     * Runs in viewModelScope, so the request is cancelled when the view model is cleared.
     */
    fun fetchVoucherFilter(voucherId: String, voucherDetails: VoucherDetails) {
        viewModelScope.launch(Dispatchers.Main) {
            voucherRepository.getVoucherFilter(voucherId).apply {
                if (isSuccess) {
                    voucherFilterLiveData.value.value =
                        LiveEvent(
                            Pair(getOrNull() as VoucherFilterResponse, voucherDetails)
                        )
                }
                // A failed result posts its throwable to errorLiveData instead of the filter
                // stream.
                exceptionOrNull()?.let { throwable ->
                    errorLiveData.value.value =
                        LiveEvent(throwable)
                }
            }
        }
    }
}
