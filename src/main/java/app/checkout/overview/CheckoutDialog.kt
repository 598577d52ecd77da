package app.checkout.overview

import androidx.fragment.app.DialogFragment
import com.app.tgtg.model.remote.item.response.Item

/** The need-to-know dialog before checkout; confirming it opens checkout through its host's [Listener]. */
class CheckoutDialog : DialogFragment() {
    interface Listener {
        fun openCheckout(item: Item, trackingSource: String)

        fun openCheckout(item: Item, trackingSource: String, weCare: Boolean)
    }
}
