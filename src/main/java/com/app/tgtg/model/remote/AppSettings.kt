/*
 * Server-sent app settings, every field optional, which toJson writes in the shared model format.
 */
package com.app.tgtg.model.remote

import kotlinx.serialization.Serializable

@Serializable
data class AppSettings(
    val privacyUrl: String? = null,
    val voucherDetailLink: String? = null,
    val flags: Map<String, String>? = null,
) {
    fun toJson() = modelJson.encodeToString(serializer(), this)
}
