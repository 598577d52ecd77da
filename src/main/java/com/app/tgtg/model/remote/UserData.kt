/*
 * The user's profile as the server sends it, kept as JSON in the shared model format. email and
 * wantsPushNotifications are var, so they can change on the object.
 */
package com.app.tgtg.model.remote

import com.app.tgtg.model.remote.user.response.LoyaltyCard
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class UserData(
    val userId: String? = null,
    val name: String? = null,
    var email: String? = null,
    val phoneNumber: String? = null,
    val phoneCountryCode: String? = null,
    val countryCode: String? = null,
    val countryIso: String? = null,
    val isBusiness: Boolean = false,
    var wantsPushNotifications: Boolean = false,
    @SerialName("wantsNewsletter") private val newsletter: Boolean = false,
    val hasExpiredPaymentMethods: Boolean = false,
    val blogUrl: String? = null,
    val mobileUserLoyaltyCard: LoyaltyCard? = null,
) {
    fun wantsNewsletter() = newsletter

    fun toJson() = modelJson.encodeToString(serializer(), this)

    companion object {
        val emptyUserData = UserData()

        // Throws on malformed JSON.
        fun fromJson(json: String) = modelJson.decodeFromString(serializer(), json)
    }
}
