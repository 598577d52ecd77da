/*
 * Per-user settings round-tripped through the shared JSON format. isUserEmailVerified defaults to
 * true, so a body without it counts as verified.
 */
package com.app.tgtg.model.remote

import kotlinx.serialization.Serializable

@Serializable
data class UserSettings(
    val showManufacturerItems: Boolean = false,
    val panicMessage: String? = null,
    val isUserEmailVerified: Boolean = true,
    val hasActiveEmailChangeRequest: Boolean = false,
    val isBusiness: Boolean = false,
    val phoneCountryCodeSuggestion: String? = null,
) {
    fun toJson() = modelJson.encodeToString(serializer(), this)

    companion object {
        // Throws on malformed JSON.
        fun fromJson(json: String) = modelJson.decodeFromString(serializer(), json)
    }
}
