package com.app.tgtg.model.remote.user.requests

import kotlinx.serialization.Serializable

/** The fields to change; null ones stay as they are. */
@Serializable
data class UpdateUserRequest(
    val name: String? = null,
    val email: String? = null,
    val phoneNumber: String? = null,
    val phoneCountryCode: String? = null,
    val countryIso: String? = null,
)
