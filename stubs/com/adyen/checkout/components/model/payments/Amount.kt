// Stand-in for the Adyen payment library's amount (not available here): currency and minor units.
package com.adyen.checkout.components.model.payments

class Amount {
    var currency: String? = null
    var value: Int = 0
}
