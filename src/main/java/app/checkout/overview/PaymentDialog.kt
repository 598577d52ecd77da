/*
 * Tells the user a payment failed and offers Close or Retry. The item, tracking source, order id
 * and error text are carried in the arguments. Retry cancels the order through the order
 * repository, clears the stored pending payment and only then asks the hosting activity, which
 * must implement Listener, to reopen checkout.
 */
package app.checkout.overview

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import base.AppInstances
import com.app.tgtg.R
import com.app.tgtg.model.remote.item.response.Item
import com.app.tgtg.model.remote.modelJson
import common.PendingPaymentStore
import kotlinx.coroutines.launch

/** Shown when a payment fails; retrying reopens checkout through its host's [Listener]. */
class PaymentDialog : DialogFragment() {
    interface Listener {
        fun reopenCheckout(item: Item, trackingSource: String)
    }

    companion object {
        /**
         * orderId may be null. It is stored as is and passed to cancelOrder on retry.
         */
        fun newInstance(item: Item, trackingSource: String, orderId: String?, errorMessage: String) = PaymentDialog().apply {
            arguments = bundleOf(
                "item" to modelJson.encodeToString(Item.serializer(), item),
                "trackingSource" to trackingSource,
                "orderId" to orderId,
                "errorMessage" to errorMessage
            )
        }
    }

    /** Closing keeps the unpaid reservation for a later resume; a retry first gives its stock back. */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        val item = modelJson.decodeFromString(Item.serializer(), args.getString("item")!!)
        return AlertDialog.Builder(requireContext())
            .setMessage(getString(R.string.payment_failed, args.getString("errorMessage")))
            .setNegativeButton(R.string.payment_close, null)
            .setPositiveButton(R.string.payment_retry) { _, _ ->
                val activity = requireActivity()
                // The work runs in the activity's lifecycle scope rather than the dialog's,
                // because the dialog is dismissed once the button is tapped. The work is cancelled
                // if the activity is destroyed.
                activity.lifecycleScope.launch {
                    // Each step finishes before the next: the cancel completes before the pending
                    // payment is cleared and checkout reopens.
                    AppInstances.orderRepository.cancelOrder(args.getString("orderId"))
                    PendingPaymentStore.clear()
                    (activity as Listener).reopenCheckout(item, args.getString("trackingSource")!!)
                }
            }
            .create()
    }
}
