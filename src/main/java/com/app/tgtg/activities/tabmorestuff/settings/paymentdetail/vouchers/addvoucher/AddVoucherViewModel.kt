/*
 * Redeems a code through the voucher repository and publishes the Result in voucherState. Each
 * applyVoucher call runs in viewModelScope, which is cancelled when the model is cleared, and its
 * answer replaces the previous one.
 */
package com.app.tgtg.activities.tabmorestuff.settings.paymentdetail.vouchers.addvoucher

import analytics.Analytics
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.app.tgtg.model.remote.voucher.response.VoucherDetails
import kotlinx.coroutines.launch
import repository.VoucherRepository

class AddVoucherViewModel(
    val savedStateHandle: SavedStateHandle,
    private val voucherRepository: VoucherRepository
) : ViewModel() {
    val analytics = Analytics

    private val mutableVoucherState = MutableLiveData<Result<VoucherDetails>>()
    /** The answer to the last applied code: the claimed voucher or why it was refused. */
    val voucherState: LiveData<Result<VoucherDetails>> = mutableVoucherState

    /**
     * Reads IS_ONBOARDING from the saved state; a missing entry counts as false.
     */
    fun isOnboarding() = savedStateHandle.get<Boolean>("IS_ONBOARDING") ?: false

    fun applyVoucher(code: String) {
        viewModelScope.launch { mutableVoucherState.value = voucherRepository.redeemVoucher(code) }
    }
}
