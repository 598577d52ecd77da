/*
 * Holds the sold-out state of an item screen. The init block inflates the layout, requires that
 * its root is a RelativeLayout, and checks that each required child exists. It keeps the favourite
 * container, the favourite icon, the next sale time text and the root in SoldOutStateBinding.
 * onFavoriteClick is declared for callers to set; nothing in this file invokes it or attaches it
 * to the icon.
 */
package com.app.tgtg.activities.itemview.modules

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.app.tgtg.R
import com.app.tgtg.customview.FavoriteIconView
import com.app.tgtg.model.remote.item.response.Item

import e8.ModuleBaseView

import app.viewbinding.SoldOutStateBinding

import util.ViewLookup as ViewFinder

class SoldOutStateModuleView constructor(context: Context, attributeSet: AttributeSet?) :
    ModuleBaseView(context, attributeSet) {

    var binding: SoldOutStateBinding

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.item_view_sold_out_state, this, false)
        addView(view)

        // Every child of the layout is required; the first missing one fails the construction
        fun missingView(id: Int) =
            NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

        // A child of the wrong type fails its cast with ClassCastException; only a missing child
        // reaches missingView.
        val clSoldOutFavView = ViewFinder.findChildViewById(view, R.id.clSoldOutFavView) as ConstraintLayout?
            ?: throw missingView(R.id.clSoldOutFavView)
        val ibSoldOutFavorite = ViewFinder.findChildViewById(view, R.id.ibSoldOutFavorite) as FavoriteIconView?
            ?: throw missingView(R.id.ibSoldOutFavorite)
        val nextSaleStartTime = ViewFinder.findChildViewById(view, R.id.nextSaleStartTime) as TextView?
            ?: throw missingView(R.id.nextSaleStartTime)
        // The inflated root itself is cast, so the layout's top element must be a RelativeLayout.
        val root = view as RelativeLayout
        // The message, view and view1 are only checked for presence and are not put in the
        // binding.
        ViewFinder.findChildViewById(view, R.id.soldOutFavMessage) as TextView?
            ?: throw missingView(R.id.soldOutFavMessage)
        ViewFinder.findChildViewById(view, R.id.view)
            ?: throw missingView(R.id.view)
        ViewFinder.findChildViewById(view, R.id.view1)
            ?: throw missingView(R.id.view1)

        // The arguments are passed by position, so their order has to follow SoldOutStateBinding's
        // parameter list.
        binding = SoldOutStateBinding(clSoldOutFavView, ibSoldOutFavorite, nextSaleStartTime, root)
    }

    /**
     * Null until a caller sets it; the item to pass in must come from the caller.
     */
    var onFavoriteClick: ((item: Item) -> Unit)? = null

    companion object {
        const val DEFAULT_FLAG = 0
    }
}
