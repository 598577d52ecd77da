/*
 * Deserialized loyalty card; absent fields mean no voucher reward, zero stamps and no expiry.
 */
package com.app.tgtg.model.remote.user.response

import com.app.tgtg.model.remote.payment.Price
import kotlinx.serialization.Serializable

@Serializable
data class LoyaltyCard(
    val voucherRewardAmount: Price? = null,
    val stamps: Int = 0,
    val expiresAt: String? = null,
)
