// Stand-in for the Adyen redirect component (not available here): a browser return completes no payment.
package com.adyen.checkout.redirect

import android.content.Intent

class RedirectComponent {
    fun handleIntent(intent: Intent) {
    }
}
