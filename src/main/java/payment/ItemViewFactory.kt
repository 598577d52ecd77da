package payment

import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import com.app.tgtg.model.remote.item.response.Item
import com.app.tgtg.model.remote.modelJson

/** The checkout sheet of an item (quantity, price, reservation), shown by the item screen. */
class ItemViewFactory : DialogFragment() {
    companion object {
        fun newInstance(item: Item, trackingSource: String, returnUrl: String, weCare: Boolean = false) =
            ItemViewFactory().apply {
                arguments = bundleOf(
                    "item" to modelJson.encodeToString(Item.serializer(), item),
                    "trackingSource" to trackingSource,
                    "returnUrl" to returnUrl,
                    "weCare" to weCare
                )
            }

        /** Checkout opened again after a failed payment. */
        fun newRetryInstance(item: Item, trackingSource: String, returnUrl: String) =
            newInstance(item, trackingSource, returnUrl).apply { requireArguments().putBoolean("retry", true) }
    }
}
