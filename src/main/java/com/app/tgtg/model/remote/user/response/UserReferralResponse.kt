/*
 * Deserialized referral status; absent fields mean not qualifying and zero unused referrals.
 */
package com.app.tgtg.model.remote.user.response

import kotlinx.serialization.Serializable

@Serializable
data class UserReferralResponse(
    val isUserQualifiesForReferral: Boolean = false,
    val unusedReferrals: Int = 0,
)
