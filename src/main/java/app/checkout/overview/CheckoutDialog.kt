/*
 * Lists the points a buyer should know before checkout and, on confirmation, asks the hosting
 * activity to open checkout. The item travels through the arguments as JSON encoded by modelJson
 * and is decoded when the dialog is built, so it survives the fragment being recreated. Each know
 * type is a key into a fixed map of string resources.
 */
package app.checkout.overview

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import com.app.tgtg.R
import com.app.tgtg.model.remote.item.response.Item
import com.app.tgtg.model.remote.modelJson

/** The need-to-know dialog before checkout; confirming it opens checkout through its host's [Listener]. */
class CheckoutDialog : DialogFragment() {
    /**
     * The hosting activity must implement this interface. The confirm button casts the activity to
     * it, so any other host throws ClassCastException on confirm.
     */
    interface Listener {
        fun openCheckout(item: Item, trackingSource: String)

        fun openCheckout(item: Item, trackingSource: String, weCare: Boolean)
    }

    companion object {
        /** The points the item screen tracks as Know_Type, one string each. */
        private val needToKnow = mapOf(
            "Allergens" to R.string.checkout_need_to_know_allergens,
            "Surprise" to R.string.checkout_need_to_know_surprise,
            "Bag_Fee" to R.string.item_view_packaging_additional_charge_description,
            "Bag_Fee_Mandated" to R.string.item_view_packaging_additional_mandated_charge_description,
            "Container_Required" to R.string.item_view_directions_packaging_must_bring_packaging,
            "Future_Item" to R.string.checkout_need_to_know_future,
        )

        /**
         * Every entry of knowTypes must be a key of needToKnow. An unknown one makes getValue
         * throw NoSuchElementException when the dialog is built.
         */
        fun newInstance(item: Item, trackingSource: String, knowTypes: ArrayList<String>) = CheckoutDialog().apply {
            arguments = bundleOf("item" to modelJson.encodeToString(Item.serializer(), item), "trackingSource" to trackingSource,
                "knowTypes" to knowTypes)
        }
    }

    /** A store that states its care for allergens passes that on to checkout. */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val item = modelJson.decodeFromString(Item.serializer(), requireArguments().getString("item")!!)
        val source = requireArguments().getString("trackingSource")!!
        // The message puts one string per know type on its own line. For example, Allergens and
        // Surprise give two lines in that order.
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.checkout_need_to_know_title)
            .setMessage(requireArguments().getStringArrayList("knowTypes")!!.joinToString("\n") { getString(needToKnow.getValue(it)) })
            .setPositiveButton(R.string.checkout_need_to_know_confirm) { _, _ ->
                val listener = requireActivity() as Listener
                // weCare selects the overload. A non-null value, whether true or false, goes to
                // the three-argument openCheckout; null uses the two-argument one.
                item.store.weCare?.let { listener.openCheckout(item, source, it) } ?: listener.openCheckout(item, source)
            }
            .create()
    }
}
