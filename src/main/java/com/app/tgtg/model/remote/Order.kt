package com.app.tgtg.model.remote

import com.app.tgtg.model.remote.order.OrderState
import com.app.tgtg.model.remote.payment.Price
import kotlinx.serialization.Serializable

@Serializable
class Order(
    val orderId: String = "",
    val orderType: String? = null,
    var state: OrderState? = null,
    val quantity: Int? = null,
    val priceIncludingTaxes: Price? = null,
)
