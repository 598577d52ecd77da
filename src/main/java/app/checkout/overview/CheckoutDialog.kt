package app.checkout.overview

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import com.app.tgtg.R
import com.app.tgtg.model.remote.item.response.Item
import com.app.tgtg.model.remote.item.response.PackagingOptions
import com.app.tgtg.model.remote.modelJson
import utils.DateFormatter

/** The need-to-know dialog before checkout; confirming it opens checkout through its host's [Listener]. */
class CheckoutDialog : DialogFragment() {
    interface Listener {
        fun openCheckout(item: Item, trackingSource: String)

        fun openCheckout(item: Item, trackingSource: String, weCare: Boolean)
    }

    companion object {
        fun newInstance(item: Item, trackingSource: String) = CheckoutDialog().apply {
            arguments = bundleOf("item" to modelJson.encodeToString(Item.serializer(), item), "trackingSource" to trackingSource)
        }
    }

    /** A store that states its care for allergens passes that on to checkout. */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val item = modelJson.decodeFromString(Item.serializer(), requireArguments().getString("item")!!)
        val source = requireArguments().getString("trackingSource")!!
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.checkout_need_to_know_title)
            .setMessage(needToKnow(item).joinToString("\n") { getString(it) })
            .setPositiveButton(R.string.checkout_need_to_know_confirm) { _, _ ->
                val listener = requireActivity() as Listener
                item.store.weCare?.let { listener.openCheckout(item, source, it) } ?: listener.openCheckout(item, source)
            }
            .create()
    }

    /** The points the item screen tracks as Know_Type, one string each. */
    private fun needToKnow(item: Item) = listOfNotNull(
        item.store.weCare?.let { if (it) R.string.checkout_need_to_know_allergens else R.string.checkout_need_to_know_surprise },
        when (item.information.packagingOption) {
            PackagingOptions.ADDITIONAL_CHARGES_MAY_APPLY -> R.string.item_view_packaging_additional_charge_description
            PackagingOptions.ADDITIONAL_CHARGES_MANDATED -> R.string.item_view_packaging_additional_mandated_charge_description
            PackagingOptions.MUST_BRING_PACKAGING -> R.string.item_view_directions_packaging_must_bring_packaging
            else -> null
        },
        R.string.checkout_need_to_know_future.takeIf { DateFormatter.isInFuture(item.pickupInterval.intervalStart) },
    )
}
