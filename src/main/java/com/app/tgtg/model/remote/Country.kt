package com.app.tgtg.model.remote

import kotlinx.serialization.Serializable

@Serializable
data class Country(
    val isoCode: String? = null,
    val name: String? = null,
) {
    /** The name the country picker shows. */
    val displayName get() = name
}
