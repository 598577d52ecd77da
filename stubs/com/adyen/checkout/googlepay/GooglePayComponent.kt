// Stand-in for the Adyen Google Pay component (not available here): Google Pay is never available.
package com.adyen.checkout.googlepay

import android.app.Application
import com.adyen.checkout.components.ComponentAvailableCallback
import com.adyen.checkout.components.model.paymentmethods.PaymentMethod

class GooglePayComponent {
    class Provider {
        fun isAvailable(
            application: Application,
            paymentMethod: PaymentMethod,
            configuration: GooglePayConfiguration?,
            callback: ComponentAvailableCallback<GooglePayConfiguration>,
        ) = callback.onAvailabilityResult(false, paymentMethod, configuration)
    }

    companion object {
        @JvmField
        val PROVIDER = Provider()
    }
}
