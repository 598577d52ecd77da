// Stand-in for the Adyen Google Pay configuration (not available here): a plain value.
package com.adyen.checkout.googlepay

import android.content.Context
import com.adyen.checkout.components.model.payments.Amount

class GooglePayConfiguration(val amount: Amount?, val billingAddressRequired: Boolean) {
    class Builder(context: Context) {
        private var amount: Amount? = null
        private var billingAddress = false

        fun setAmount(amount: Amount) = apply { this.amount = amount }

        fun setBillingAddressRequired(required: Boolean) = apply { billingAddress = required }

        fun build() = GooglePayConfiguration(amount, billingAddress)
    }
}
