/*
 * Adapts the Adyen Google Pay availability check to a plain Consumer<Boolean> for the checkout
 * overview.
 */
package app.checkout.overview

import androidx.core.util.Consumer
import com.adyen.checkout.components.ComponentAvailableCallback
import com.adyen.checkout.components.model.paymentmethods.PaymentMethod
import com.adyen.checkout.googlepay.GooglePayConfiguration
import com.app.tgtg.model.remote.payment.PaymentMethodInfo

/** Hands Google Pay's availability for [method] to [consumer] while [fragment] is still shown. */
class PaymentAvailabilityCallback(
    private val fragment: CheckoutOrderOverviewFragment,
    private val method: PaymentMethodInfo?,
    private val consumer: Consumer<Boolean>,
) : ComponentAvailableCallback<GooglePayConfiguration> {
    override fun onAvailabilityResult(isAvailable: Boolean, paymentMethod: PaymentMethod, config: GooglePayConfiguration?) {
        // The result is dropped once the fragment is no longer added. Google Pay counts as usable
        // only when the component reports it available and a method from the backend is present.
        if (fragment.isAdded) consumer.accept(isAvailable && method != null)
    }
}
