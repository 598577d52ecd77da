package yb

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.adyen.checkout.components.model.payments.Amount
import com.adyen.checkout.googlepay.GooglePayConfiguration

/** The Google Pay configuration of a checkout screen ([fragment]) for an amount. */
class GooglePayConfigurationBuilder(private val activity: FragmentActivity, fragment: Fragment) {
    fun build(amount: Amount, billingAddressRequired: Boolean): GooglePayConfiguration =
        GooglePayConfiguration.Builder(activity).setAmount(amount).setBillingAddressRequired(billingAddressRequired).build()
}
