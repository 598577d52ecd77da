/*
 * Payment kinds with the icon each shows; FAKE_DOOR and CREDITCARD share the card icon.
 */
package com.app.tgtg.model.remote.payment

import androidx.annotation.DrawableRes
import com.app.tgtg.R

enum class PaymentType(@DrawableRes val iconResId: Int) {
    GOOGLEPAY(R.drawable.payment_icon_google_pay),
    FAKE_DOOR(R.drawable.payment_icon_card),
    CREDITCARD(R.drawable.payment_icon_card),
    VOUCHER(R.drawable.payment_icon_voucher),
}
