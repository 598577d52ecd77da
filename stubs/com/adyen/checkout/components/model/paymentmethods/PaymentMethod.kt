// Stand-in for the Adyen payment library's payment method (not available here): keeps the method's JSON.
package com.adyen.checkout.components.model.paymentmethods

import org.json.JSONObject

class PaymentMethod(val json: JSONObject) {
    class Serializer {
        fun deserialize(json: JSONObject) = PaymentMethod(json)
    }

    companion object {
        @JvmField
        val SERIALIZER = Serializer()
    }
}
