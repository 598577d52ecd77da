/*
 * Collects a delivery address from six fields and marks the blank ones on save. Once all are
 * filled, it stores the address in the view model it shares with the activity and asks the hosting
 * ManufacturerCheckoutFragment to show the overview.
 */
package com.app.tgtg.activities.checkout

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import app.viewbinding.AddressInputBinding
import com.adyen.checkout.bcmc.FocusStyleListener
import com.app.tgtg.R
import com.app.tgtg.activities.checkout.viewmodels.EmbeddedCheckoutViewModel
import com.app.tgtg.model.remote.user.requests.UserAddress

/** The delivery address of a delivered item: every field is needed before the overview shows. */
class AddressEditFragment : Fragment(R.layout.fragment_address_edit) {
    private val viewModel by activityViewModels<EmbeddedCheckoutViewModel>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val binding = AddressInputBinding(view)
        // Each field's focus listener clears that field's error look.
        binding.fields.forEach { it.onFocusChangeListener = FocusStyleListener(3, binding) }
        binding.btnSave.setOnClickListener {
            // isBlank counts text of only spaces as empty. Filled fields keep whatever background
            // they already had.
            val empty = binding.fields.filter { it.text.isBlank() }
            empty.forEach { it.setBackgroundResource(R.drawable.checkout_address_background_error) }
            binding.errorText.visibility = if (empty.isEmpty()) View.INVISIBLE else View.VISIBLE
            if (empty.isEmpty()) {
                // Fields map by order: name, street, house number, postal code, city, e-mail. For
                // example, street "Main St" and number "12" give address1 "Main St 12".
                val v = binding.fields.map { it.text.toString().trim() }
                viewModel.userAddress = UserAddress(
                    name = v[0], streetName = v[1], houseNumber = v[2], address1 = "${v[1]} ${v[2]}", postalCode = v[3], city = v[4],
                    country = viewModel.item?.store?.storeLocation?.address?.pickupCountry?.isoCode, email = v[5],
                )
                (parentFragment as ManufacturerCheckoutFragment).showOverview()
            }
        }
    }
}
