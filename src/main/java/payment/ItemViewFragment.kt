/*
 * Payment dialog for an order that is already reserved. newInstance stores the method, payment
 * data, order id, amount, currency and item id in the arguments; onCreate saves them as a
 * PendingPayment, and pay sends them to the order repository. An Authorised result clears the
 * pending payment, publishes the order on BaseActivity.events and opens the post-purchase screen.
 * Any other result or error reports to a PaymentListener host and reopens PaymentDialog for the
 * cached item. Venmo and Google Pay results arrive from the host through the two public handlers
 * and end in pay or onFailed.
 */
package payment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import app.checkout.overview.PaymentDialog
import base.AppInstances
import base.BaseActivity
import checkout.PaymentListener
import com.adyen.checkout.redirect.RedirectComponent
import com.app.tgtg.R
import com.app.tgtg.activities.postpurchase.PostPurchaseActivity
import com.app.tgtg.model.remote.Order
import com.app.tgtg.model.remote.payment.PaymentType
import com.app.tgtg.model.remote.payment.Price
import com.braintreepayments.api.VenmoAccountNonce
import common.PendingPayment
import common.PendingPaymentStore
import extensions.formatPrice
import kotlinx.coroutines.launch
import network.RequestException

/** The embedded payment of a reserved order; the hosting screen routes the payment apps' results to it. */
class ItemViewFragment : DialogFragment() {
    companion object {
        fun newInstance(
            paymentMethodType: String?,
            paymentData: String?,
            orderId: String?,
            amount: Int,
            currency: String?,
            itemId: String?
        ) = ItemViewFragment().apply {
            // Keys here must match the ones onCreate, pay and onFailed read, including "item_id".
            arguments = bundleOf(
                "paymentMethodType" to paymentMethodType,
                "paymentData" to paymentData,
                "orderId" to orderId,
                "amount" to amount,
                "currency" to currency,
                "item_id" to itemId
            )
        }
    }

    /** Set while a browser redirect of the payment is under way. */
    var redirectComponent: RedirectComponent? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Kept until the payment is authorised, so that a payment left for another app can be resumed.
        with(requireArguments()) {
            // Runs on every creation, recreation included, so the store always holds this dialog's
            // arguments.
            PendingPaymentStore.save(
                PendingPayment(getString("paymentMethodType"), getString("paymentData"), getString("orderId"), getInt("amount"), getString("currency"), getString("item_id"))
            )
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.item_view_payment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val args = requireArguments()
        // The amount is in minor units, as ItemViewFactory passes price.minorUnits.
        view.findViewById<TextView>(R.id.tvPaymentAmount).text = Price(args.getString("currency"), args.getInt("amount")).formatPrice()
        view.findViewById<View>(R.id.btnPay).setOnClickListener { pay() }
    }

    /** The payment service answers "Authorised" or "Refused"; a refused order stays reserved. */
    private fun pay() = lifecycleScope.launch {
        val args = requireArguments()
        // A missing type falls back to CREDITCARD; a name that is not a PaymentType makes valueOf
        // throw.
        val type = PaymentType.valueOf(args.getString("paymentMethodType") ?: PaymentType.CREDITCARD.name)
        // paymentData is the voucher id chosen at checkout, or null when paying by card.
        AppInstances.orderRepository.pay(args.getString("orderId"), type, args.getString("paymentData"))
            .onSuccess { if (it.resultCode == "Authorised") onAuthorised(it.order) else onFailed(it.resultCode) }
            .onFailure { onFailed((it as? RequestException)?.error ?: getString(R.string.generic_err_undefined_error)) }
    }

    private fun onAuthorised(order: Order) {
        // Cleared first, so a finished payment is no longer offered for resuming.
        PendingPaymentStore.clear()
        // Published before the next screen starts, for whoever listens on BaseActivity.events.
        BaseActivity.events.onNext(order)
        startActivity(PostPurchaseActivity.intent(requireContext(), order))
        // Dismissed last, after the post-purchase screen is started.
        dismiss()
    }

    private fun onFailed(message: String) {
        // The host hears of every failure, even when no retry dialog follows.
        val args = requireArguments()
        (activity as? PaymentListener)?.onPaymentError(message)
        // The retry dialog appears only when the item is cached; trackingSource exists only if
        // ItemViewFactory added it, else "Item_View" is used.
        AppInstances.itemRepository.getCachedItem(args.getString("item_id"))?.let {
            PaymentDialog.newInstance(it, args.getString("trackingSource") ?: "Item_View", args.getString("orderId"), message)
                .show(parentFragmentManager, "PaymentDialog")
        }
    }

    fun handleVenmoResult(venmoAccountNonce: VenmoAccountNonce? = null, exception: Exception? = null) {
        // An exception wins over a nonce, and with neither nothing happens; the nonce only
        // triggers pay and is not passed on.
        if (exception != null) onFailed(exception.message ?: "Venmo") else if (venmoAccountNonce != null) pay()
    }

    fun onGooglePayResult(resultCode: Int, data: Intent?) {
        // Any result other than RESULT_OK, cancel included, fails with the message "GooglePay".
        if (resultCode == Activity.RESULT_OK) pay() else onFailed("GooglePay")
    }
}
