/*
 * The outcome of a refund for an order: its refund type and, when sent, a voucher.
 */
package com.app.tgtg.model.remote.support

import com.app.tgtg.model.remote.voucher.response.VoucherDetails
import kotlinx.serialization.Serializable

@Serializable
data class RefundResponse(
    val orderId: String,
    val refundType: RefundType,
    val voucher: VoucherDetails? = null,
)
