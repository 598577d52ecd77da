/*
 * Deserialized response pairing a required Impact with optional referral details.
 */
package com.app.tgtg.model.remote.user.response

import kotlinx.serialization.Serializable

@Serializable
data class MePageResponse(
    val impact: Impact,
    val userReferralResponse: UserReferralResponse? = null,
)
