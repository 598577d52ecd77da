// Stands in for the payment SDK's billing-address form: its focus listener bodies, with no checks.
package com.adyen.checkout.card.ui

import android.content.Context
import android.view.View
import android.widget.LinearLayout

class AddressFormInput(context: Context) : LinearLayout(context) {
    companion object {
        @JvmStatic fun f(target: AddressFormInput, view: View, hasFocus: Boolean) {}
        @JvmStatic fun b(target: AddressFormInput, view: View, hasFocus: Boolean) {}
    }
}
