package payment

import android.content.Intent
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import com.adyen.checkout.redirect.RedirectComponent
import com.braintreepayments.api.VenmoAccountNonce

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

    fun handleVenmoResult(venmoAccountNonce: VenmoAccountNonce? = null, exception: Exception? = null) {
    }

    fun onGooglePayResult(resultCode: Int, data: Intent?) {
    }
}
