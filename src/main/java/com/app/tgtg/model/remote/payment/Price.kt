/*
 * An amount in minor units plus decimals: 1250 with decimals 2 means 12.50.
 */
package com.app.tgtg.model.remote.payment

import kotlinx.serialization.Serializable

@Serializable
data class Price(
    val currency: String? = null,
    val minorUnits: Int = 0,
    val decimals: Int = 2,
) : java.io.Serializable
