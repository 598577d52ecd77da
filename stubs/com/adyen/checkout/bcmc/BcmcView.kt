// Stands in for the payment SDK's Bancontact card view: its listener bodies, with no card checks.
package com.adyen.checkout.bcmc

import android.content.Context
import android.view.View
import android.widget.CompoundButton
import android.widget.LinearLayout

class BcmcView(context: Context) : LinearLayout(context) {
    var storePaymentMethod = false

    companion object {
        @JvmStatic fun a(target: BcmcView, view: View, hasFocus: Boolean) {}
        @JvmStatic fun g(target: BcmcView, view: View, hasFocus: Boolean) {}
        @JvmStatic fun d(target: BcmcView, view: View, hasFocus: Boolean) {}
        @JvmStatic fun c(target: BcmcView, button: CompoundButton, isChecked: Boolean) {
            target.storePaymentMethod = isChecked
        }
    }
}
