// Stand-in for the Adyen payment library's availability callback (not available here).
package com.adyen.checkout.components

import com.adyen.checkout.components.model.paymentmethods.PaymentMethod

interface ComponentAvailableCallback<T> {
    fun onAvailabilityResult(isAvailable: Boolean, paymentMethod: PaymentMethod, config: T?)
}
