/*
 * Checkout dialog for one item. newInstance packs the item as JSON, plus tracking data, into the
 * arguments. onViewCreated decodes it and reloads the price and payment methods whenever the
 * quantity changes. reserve then creates the order and opens ItemViewFragment with the first
 * recurring method, or a card. The loaded methods sit in a field that reserve reads, so reserving
 * before any load succeeds falls back to a card.
 */
package payment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import base.AppInstances
import com.app.tgtg.R
import com.app.tgtg.model.remote.item.response.Item
import com.app.tgtg.model.remote.modelJson
import com.app.tgtg.model.remote.payment.PaymentMethodsResponse
import com.app.tgtg.model.remote.payment.PaymentType
import extensions.formatPrice
import kotlinx.coroutines.launch
import network.RequestException

/** The checkout sheet of an item (quantity, price, reservation), shown by the item screen. */
class ItemViewFactory : DialogFragment() {
    companion object {
        /**
         * The item is stored as a JSON string through modelJson, and onViewCreated must decode it
         * with the same Item serializer.
         */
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

    /**
     * Starts at 1; the minus button never takes it below 1.
     */
    private var quantity = 1
    /**
     * Last successful getPaymentMethods answer; a failed load leaves the previous one in place.
     */
    private var methods: PaymentMethodsResponse? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.item_view_checkout, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // !! throws if the dialog was built without newInstance's arguments.
        val item = modelJson.decodeFromString(Item.serializer(), requireArguments().getString("item")!!)
        view.findViewById<TextView>(R.id.tvCheckoutTitle).text = item.information.name
        val quantityText = view.findViewById<TextView>(R.id.tvQuantity)
        val total = view.findViewById<TextView>(R.id.tvTotal)
        // The price and the ways to pay are the backend's for the chosen quantity.
        fun load() {
            // The quantity and cleared error update at once, but the total changes only when the
            // request succeeds, so a failed load keeps the old total.
            quantityText.text = quantity.toString()
            view.findViewById<TextView>(R.id.tvCheckoutError).text = null
            lifecycleScope.launch {
                AppInstances.orderRepository.getPaymentMethods(item.information.itemId, quantity).onSuccess {
                    methods = it
                    total.text = it.priceCalculation.priceIncludingTaxes.formatPrice()
                }
            }
        }
        view.findViewById<View>(R.id.btnMinus).setOnClickListener {
            // At quantity 1 a tap does nothing and sends no request.
            if (quantity > 1) {
                quantity--
                load()
            }
        }
        view.findViewById<View>(R.id.btnPlus).setOnClickListener {
            // Each tap reloads the price for the new count, e.g. 1 to 2 requests methods for 2.
            quantity++
            load()
        }
        view.findViewById<View>(R.id.btnReserve).setOnClickListener { reserve(item, view.findViewById(R.id.tvCheckoutError)) }
        // First load, for quantity 1.
        load()
    }

    /** Reserves the bags, then hands the order to the embedded payment: a voucher that covers it, else a card. */
    private fun reserve(item: Item, error: TextView) = lifecycleScope.launch {
        AppInstances.orderRepository.createOrder(item.information.itemId, quantity).onSuccess { order ->
            val voucher = methods?.recurringPaymentMethods?.firstOrNull()
            // The amount passed on is the order's own price; a missing price sends 0 minor units
            // and a null currency.
            val price = order.priceIncludingTaxes
            // The payment type is the first recurring method's type, else CREDITCARD, and its
            // voucher id becomes paymentData. trackingSource is copied from this dialog's
            // arguments so the payment screen can use it when reopening the checkout on failure.
            ItemViewFragment.newInstance(
                (voucher?.paymentType ?: PaymentType.CREDITCARD).name,
                voucher?.voucherId,
                order.orderId,
                price?.minorUnits ?: 0,
                price?.currency,
                item.information.itemId
            ).apply { requireArguments().putString("trackingSource", this@ItemViewFactory.requireArguments().getString("trackingSource")) }
                .show(parentFragmentManager, "EmbeddedPaymentFragment")
            // Dismissed only on success, after the payment dialog is shown.
            dismiss()
        }.onFailure {
            // Only a RequestException with error code SOLD_OUT gets the sold-out text; every other
            // failure shows the generic error.
            val soldOut = (it as? RequestException)?.error == "SOLD_OUT"
            error.setText(if (soldOut) R.string.checkout_error_sold_out else R.string.generic_err_undefined_error)
        }
    }
}
