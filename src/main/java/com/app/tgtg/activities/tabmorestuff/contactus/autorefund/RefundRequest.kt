package com.app.tgtg.activities.tabmorestuff.contactus.autorefund

import com.app.tgtg.model.remote.support.RefundType
import network.RequestException

/** Asks a refund of the screen's "ORDER_ID" order in the chosen form. */
suspend fun refundRequest(viewModel: AutoRefundViewModel, refundType: RefundType) {
    viewModel.api.refund(viewModel.savedStateHandle.get<String>("ORDER_ID")!!, refundType)
        .onSuccess { viewModel.refundSuccess.value = it }
        .onFailure { viewModel.refundFailure.value = (it as? RequestException)?.error }
    viewModel.loadingState.value = false
}
