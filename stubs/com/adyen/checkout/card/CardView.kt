// Stands in for the payment SDK's card view: its focus listener bodies, with no card checks.
package com.adyen.checkout.card

import android.content.Context
import android.view.View
import android.widget.LinearLayout

class CardView(context: Context) : LinearLayout(context) {
    companion object {
        @JvmStatic fun c(target: CardView, view: View, hasFocus: Boolean) {}
        @JvmStatic fun o(target: CardView, view: View, hasFocus: Boolean) {}
    }
}
