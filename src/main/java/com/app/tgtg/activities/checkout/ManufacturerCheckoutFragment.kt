package com.app.tgtg.activities.checkout

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import app.checkout.overview.CheckoutOrderOverviewFragment
import com.app.tgtg.R
import com.app.tgtg.activities.checkout.viewmodels.EmbeddedCheckoutViewModel

/** The checkout of a delivered item: hosts the order overview and answers its buttons. */
class ManufacturerCheckoutFragment : Fragment(R.layout.fragment_checkout), CheckoutOrderOverviewFragment.OrderOverViewListener {
    private val viewModel by activityViewModels<EmbeddedCheckoutViewModel>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        if (savedInstanceState == null) showOverview()
    }

    /** Without a delivery address the address edit comes first. */
    fun showOverview() {
        if (viewModel.userAddress == null) {
            childFragmentManager.beginTransaction().replace(R.id.checkoutOverview, AddressEditFragment()).commit()
            return
        }
        val overview = CheckoutOrderOverviewFragment()
        overview.arguments = bundleOf("userAddress" to viewModel.userAddress)
        childFragmentManager.beginTransaction().replace(R.id.checkoutOverview, overview).commit()
    }

    /** Edit and back leave checkout for the item details. */
    override fun onEditClicked() {
        parentFragmentManager.beginTransaction().remove(this).commit()
    }

    override fun onOtherPaymentClicked() {
        viewModel.useOtherPayment()
        showOverview()
    }

    override fun onBuyClicked() = viewModel.buy()
}
