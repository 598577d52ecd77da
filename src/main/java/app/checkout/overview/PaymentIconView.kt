package app.checkout.overview

import android.app.Activity
import androidx.appcompat.widget.AppCompatImageView
import utils.NetworkUtils

/** One payment-method icon, from a drawable or loaded from a URL. */
class PaymentIconView(context: Activity) : AppCompatImageView(context) {
    constructor(context: Activity, iconUrl: String?) : this(context) {
        NetworkUtils.loadImage(iconUrl, this)
    }

    constructor(iconResId: Int, context: Activity) : this(context) {
        setImageResource(iconResId)
    }
}
