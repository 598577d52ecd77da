package app.checkout.overview

import androidx.fragment.app.DialogFragment
import com.app.tgtg.model.remote.item.response.Item

/** Shown when a payment fails; retrying reopens checkout through its host's [Listener]. */
class PaymentDialog : DialogFragment() {
    interface Listener {
        fun reopenCheckout(item: Item, trackingSource: String)
    }
}
