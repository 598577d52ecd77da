/*
 * Shows an item's description section as a custom view that inflates its own layout and adds it as
 * a child. Construction checks that every expected view of the layout exists, failing with the
 * missing resource name. It then builds a binding from the subset that the rest of the code keeps.
 * createTag makes styled text chips for callers to add to a layout, and trackEvent lets an owner
 * receive analytics events from the view.
 */
package com.app.tgtg.activities.itemview.modules

import android.content.Context
import android.util.AttributeSet
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.app.tgtg.R
import databinding.ItemViewDescriptionBinding
import drawables.ContextDrawables
import analytics.AnalyticsEvent
import utils.NetworkUtils
import e8.ModuleBaseView

class DescriptionModuleView(context: Context, attrs: AttributeSet?) :
    ModuleBaseView(context, attrs) {

    /**
     * Needs no initializer because init either assigns it or throws.
     */
    var binding: ItemViewDescriptionBinding
    var state = 0

    /**
     * Null until an owner sets it, so callers must invoke it with a null-safe call.
     */
    var trackEvent: ((event: AnalyticsEvent, props: Map<String, Any>?) -> Unit)? = null

    init {
        // Passing this as the parent with attachToRoot false lets the inflater build layout params
        // for this view; addView then attaches the result explicitly.
        val view = LayoutInflater.from(context).inflate(R.layout.item_view_description, this, false)
        addView(view)

        // Every view of the layout is required, even those the binding does not keep
        val allergensBtn = view.findViewById<RelativeLayout>(R.id.allergensBtn) ?: throw NullPointerException(
            "Missing required view with ID: "
                    + view.resources.getResourceName(R.id.allergensBtn)
        )
        // A lookup whose result is discarded still runs, so a layout missing any of these ids
        // fails during construction rather than later.
        view.findViewById<TextView>(R.id.bottomTabText) ?: throw NullPointerException(
            "Missing required view with ID: "
                    + view.resources.getResourceName(R.id.bottomTabText)
        )
        val description = view.findViewById<TextView>(R.id.description) ?: throw NullPointerException(
            "Missing required view with ID: "
                    + view.resources.getResourceName(R.id.description)
        )
        // The inflated root is cast unchecked, so a layout whose root is not a RelativeLayout
        // throws a ClassCastException here.
        val root = view as RelativeLayout
        view.findViewById<LinearLayout>(R.id.descriptionLayout) ?: throw NullPointerException(
            "Missing required view with ID: "
                    + view.resources.getResourceName(R.id.descriptionLayout)
        )
        val genericDescriptionLayout = view.findViewById<LinearLayout>(R.id.genericDescriptionLayout)
            ?: throw NullPointerException(
                "Missing required view with ID: "
                        + view.resources.getResourceName(R.id.genericDescriptionLayout)
            )
        val genericManufacturerDescriptionLayout = view.findViewById<TextView>(R.id.genericManufacturerDescriptionLayout)
            ?: throw NullPointerException(
                "Missing required view with ID: "
                        + view.resources.getResourceName(R.id.genericManufacturerDescriptionLayout)
            )
        val itemDescriptionLayout = view.findViewById<RelativeLayout>(R.id.itemDescriptionLayout)
            ?: throw NullPointerException(
                "Missing required view with ID: "
                        + view.resources.getResourceName(R.id.itemDescriptionLayout)
            )
        val readMoreChevron = view.findViewById<ImageView>(R.id.readMoreChevron) ?: throw NullPointerException(
            "Missing required view with ID: "
                    + view.resources.getResourceName(R.id.readMoreChevron)
        )
        view.findViewById<TextView>(R.id.title) ?: throw NullPointerException(
            "Missing required view with ID: "
                    + view.resources.getResourceName(R.id.title)
        )
        val typeLayout = view.findViewById<LinearLayout>(R.id.typeLayout) ?: throw NullPointerException(
            "Missing required view with ID: "
                    + view.resources.getResourceName(R.id.typeLayout)
        )
        view.findViewById<View>(R.id.view) ?: throw NullPointerException(
            "Missing required view with ID: "
                    + view.resources.getResourceName(R.id.view)
        )
        val view1 = view.findViewById<View>(R.id.view1) ?: throw NullPointerException(
            "Missing required view with ID: "
                    + view.resources.getResourceName(R.id.view1)
        )

        // The arguments are positional and must follow the binding constructor's order. view1 is
        // kept, while view, title, bottomTabText and descriptionLayout are only checked.
        binding = ItemViewDescriptionBinding(
            allergensBtn,
            description,
            root,
            genericDescriptionLayout,
            genericManufacturerDescriptionLayout,
            itemDescriptionLayout,
            readMoreChevron,
            typeLayout,
            view1
        )


    }

    /**
     * Each tag wraps its content and has an 8 dp end margin to space it from the next tag. It
     * takes its text style from a theme wrapper around this view's context and uses the tag
     * background drawable. The caller adds it to a layout.
     */
    fun createTag(text: String): TextView {
        val params = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        ).also {
            it.marginEnd = NetworkUtils.dpToPx(8)
        }

        val tag = TextView(ContextThemeWrapper(context, R.style.Body2_Bold_Black))
        tag.layoutParams = params
        tag.background = ContextDrawables.getDrawable(tag.context, R.drawable.item_view_tag_background)
        tag.text = text
        return tag
    }
}
