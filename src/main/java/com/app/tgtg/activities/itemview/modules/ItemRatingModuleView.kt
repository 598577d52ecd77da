/*
 * Holds the rating section of an item screen: the init block inflates the layout, checks that each
 * required child exists, and keeps seven of them in ItemRatingBinding. Apart from that, it
 * collects RatingItem entries in items through addRatingItem. Nothing in this file reads items
 * back or writes to the bound views.
 */
package com.app.tgtg.activities.itemview.modules

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.app.tgtg.R

import rating.RatingItem

import e8.ModuleBaseView

import app.viewbinding.ItemRatingBinding

import util.ViewLookup as ViewFinder

class ItemRatingModuleView constructor(context: Context, attributeSet: AttributeSet?) :
    ModuleBaseView(context, attributeSet) {

    @JvmField
    val items: ArrayList<RatingItem?> = ArrayList()
    var binding: ItemRatingBinding

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.item_view_item_rating, this, false)
        addView(view)

        // Every child of the layout is required; the first missing one fails the construction
        fun missingView(id: Int) =
            NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

        val badgeLayout = ViewFinder.findChildViewById(view, R.id.badgeLayout) as LinearLayout?
            ?: throw missingView(R.id.badgeLayout)
        val explainer = ViewFinder.findChildViewById(view, R.id.explainer) as TextView?
            ?: throw missingView(R.id.explainer)
        // The explainer row, rating icon, highlights text and view are only checked for presence
        // and are not put in the binding.
        ViewFinder.findChildViewById(view, R.id.llRatingExplainer) as LinearLayout?
            ?: throw missingView(R.id.llRatingExplainer)
        val moduleTitle = ViewFinder.findChildViewById(view, R.id.moduleTitle) as TextView?
            ?: throw missingView(R.id.moduleTitle)
        // These two lookups have no cast, so any View type is accepted for them.
        val overallRatingBadgeBorder = ViewFinder.findChildViewById(view, R.id.overallRatingBadgeBorder)
            ?: throw missingView(R.id.overallRatingBadgeBorder)
        val overallRatingBadgeLayout = ViewFinder.findChildViewById(view, R.id.overallRatingBadgeLayout) as LinearLayout?
            ?: throw missingView(R.id.overallRatingBadgeLayout)
        ViewFinder.findChildViewById(view, R.id.ratingIcon) as ImageView?
            ?: throw missingView(R.id.ratingIcon)
        val ratingLayout = ViewFinder.findChildViewById(view, R.id.ratingLayout) as LinearLayout?
            ?: throw missingView(R.id.ratingLayout)
        val ratingValue = ViewFinder.findChildViewById(view, R.id.ratingValue) as TextView?
            ?: throw missingView(R.id.ratingValue)
        ViewFinder.findChildViewById(view, R.id.tvTop3Highlights) as TextView?
            ?: throw missingView(R.id.tvTop3Highlights)
        ViewFinder.findChildViewById(view, R.id.view)
            ?: throw missingView(R.id.view)

        // The arguments are passed by position, so their order has to follow ItemRatingBinding's
        // parameter list.
        binding = ItemRatingBinding(
            badgeLayout, explainer, moduleTitle, overallRatingBadgeBorder,
            overallRatingBadgeLayout, ratingLayout, ratingValue
        )
    }

    /**
     * Appends in call order with no check, so nulls and duplicates are kept.
     */
    fun addRatingItem(ratingItem: RatingItem?) {
        items.add(ratingItem)
    }
}
