/*
 * Shows a store address section as a custom view that inflates its own layout and adds it as a
 * child. Construction checks that each expected view is present and throws with the missing
 * resource name otherwise. Only the address text and the store info layout go into the binding;
 * border, chevron, pin and info fields are checked but not kept.
 */
package com.app.tgtg.activities.itemview.modules

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.app.tgtg.R
import databinding.ItemViewAddressBinding
import e8.ModuleBaseView

class ItemAddressModuleView(context: Context, attr: AttributeSet?): ModuleBaseView(context, attr) {

    /**
     * Needs no initializer because init either assigns it or throws.
     */
    var binding: ItemViewAddressBinding

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.item_view_address, this, false)
        addView(view)

        // Every view of the layout is required, even those the binding does not keep
        view.findViewById<View>(R.id.border) ?: throw NullPointerException(
            "Missing required view with ID: "
                + view.resources.getResourceName(R.id.border)
        )
        view.findViewById<ImageView>(R.id.iconChevron) ?: throw NullPointerException(
            "Missing required view with ID: "
                + view.resources.getResourceName(R.id.iconChevron)
        )
        view.findViewById<ImageView>(R.id.iconPin) ?: throw NullPointerException(
            "Missing required view with ID: "
                + view.resources.getResourceName(R.id.iconPin)
        )
        view.findViewById<LinearLayout>(R.id.infoFields) ?: throw NullPointerException(
            "Missing required view with ID: "
                + view.resources.getResourceName(R.id.infoFields)
        )

        // The two kept views are looked up inline as positional binding arguments, address text
        // first, so a missing one fails only after the four checks above pass.
        binding = ItemViewAddressBinding(
            view.findViewById<TextView>(R.id.storeAdress) ?: throw NullPointerException(
                "Missing required view with ID: "
                    + view.resources.getResourceName(R.id.storeAdress)
            ),
            view.findViewById<RelativeLayout>(R.id.storeInfoLayout)
                ?: throw NullPointerException(
                    "Missing required view with ID: "
                        + view.resources.getResourceName(R.id.storeInfoLayout)
                ),
        )
    }
}
