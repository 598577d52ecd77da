/*
 * The user's saved totals of bags, money and CO2e; magicBagCount is var and can be updated in
 * place.
 */
package com.app.tgtg.model.remote.user.response

import com.app.tgtg.model.remote.payment.Price
import kotlinx.serialization.Serializable

@Serializable
data class Impact(
    var magicBagCount: Int = 0,
    val moneySaved: Price = Price(),
    val co2eSaved: Double = 0.0,
)
