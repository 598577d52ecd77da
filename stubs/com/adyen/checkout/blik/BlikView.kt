// Stands in for the payment SDK's BLIK code view: its focus listener body, with no code check.
package com.adyen.checkout.blik

import android.content.Context
import android.view.View
import android.widget.LinearLayout

class BlikView(context: Context) : LinearLayout(context) {
    companion object {
        @JvmStatic fun a(target: BlikView, view: View, hasFocus: Boolean) {}
    }
}
