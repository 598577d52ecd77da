package com.app.tgtg.model.remote.payment

import com.app.tgtg.model.remote.Order
import kotlinx.serialization.Serializable

/** A way to pay an order: a card or wallet of the payment service, or one of the user's vouchers. */
@Serializable
class PaymentMethodInfo(
    val paymentType: PaymentType? = null,
    val providerType: String? = null,
    val adyenPayload: String? = null,
    val displayValue: String? = null,
    val recurringInfo: RecurringInfo? = null,
    val icons: PaymentIcons? = null,
    val voucherId: String? = null,
)

@Serializable
class RecurringInfo(val displayValue: String? = null) {
    fun getDisplayValue(type: PaymentType): String? = displayValue
}

@Serializable
class PaymentIcons(val smallIcons: List<PaymentIcon>? = null)

@Serializable
class PaymentIcon(val url: String? = null)

@Serializable
class PriceCalculation(val priceIncludingTaxes: Price? = null)

@Serializable
class PaymentMethodsResponse(
    val priceCalculation: PriceCalculation = PriceCalculation(),
    val paymentMethods: List<PaymentMethodInfo> = emptyList(),
    val recurringPaymentMethods: List<PaymentMethodInfo> = emptyList(),
    val savedCardPaymentMethods: List<PaymentMethodInfo> = emptyList(),
)

/** The payment service's answer: "Authorised" or "Refused". */
@Serializable
class PayResponse(val resultCode: String = "", val order: Order = Order())
