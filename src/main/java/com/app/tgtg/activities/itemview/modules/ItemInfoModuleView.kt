/*
 * Shows one item's name, sale price, struck-through regular price, rating and pickup window as a
 * single module, plus a spoken description built from the same data. The init block inflates the
 * layout, checks that each required child exists, and packs twelve of them into ItemInfoBinding.
 * bind then stores the item on the base view and runs four setters, each writing only to views in
 * that binding, so the binding must exist before bind is called. The dynamic pricing image is the
 * only view looked up outside the binding; it is found lazily and kept in viewCache.
 */
package com.app.tgtg.activities.itemview.modules

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Paint
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible

import com.app.tgtg.R
import com.app.tgtg.model.remote.item.response.Item
import com.app.tgtg.model.remote.item.response.ItemState

import extensions.PriceFormatter

import e8.ModuleBaseView
import e8.ModuleCallbacks

import app.viewbinding.ItemInfoBinding

import utils.DateFormatter
import utils.NetworkUtils

import util.ViewLookup as ViewFinder

import x2.ContextColors

import java.text.DecimalFormat

@SuppressLint("SetTextI18n")
class ItemInfoModuleView constructor(context: Context, attributeSet: AttributeSet?) :
    ModuleBaseView(context, attributeSet) {

    /**
     * Maps a view ID to the view found for it; only getDynamicPricingImageView fills it, and a
     * failed lookup is never stored.
     */
    private val viewCache: MutableMap<Int, View> = mutableMapOf()
    var binding: ItemInfoBinding

    init {
        // The layout is inflated without attaching so that it takes layout params from this view,
        // then added explicitly as the single child.
        val view = LayoutInflater.from(context).inflate(R.layout.item_view_info, this, false)
        addView(view)

        // Every child of the layout is required; the first missing one fails the construction
        fun missingView(id: Int) =
            NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

        // A cast on a view of the wrong type throws ClassCastException; only a missing view
        // reaches the NullPointerException from missingView.
        val collectText = ViewFinder.findChildViewById(view, R.id.collectText) as TextView?
            ?: throw missingView(R.id.collectText)
        // The dynamic pricing image, main layout, bag icon and rating icon are only checked for
        // presence here and are not stored in the binding.
        ViewFinder.findChildViewById(view, R.id.dynamicPricingImageView) as AppCompatImageView?
            ?: throw missingView(R.id.dynamicPricingImageView)
        ViewFinder.findChildViewById(view, R.id.itemInfoMain) as ConstraintLayout?
            ?: throw missingView(R.id.itemInfoMain)
        val itemName = ViewFinder.findChildViewById(view, R.id.itemName) as TextView?
            ?: throw missingView(R.id.itemName)
        val itemRating = ViewFinder.findChildViewById(view, R.id.itemRating) as TextView?
            ?: throw missingView(R.id.itemRating)
        val itemRatingCount = ViewFinder.findChildViewById(view, R.id.itemRatingCount) as TextView?
            ?: throw missingView(R.id.itemRatingCount)
        val llRating = ViewFinder.findChildViewById(view, R.id.llRating) as LinearLayout?
            ?: throw missingView(R.id.llRating)
        ViewFinder.findChildViewById(view, R.id.magicBagIcon) as ImageView?
            ?: throw missingView(R.id.magicBagIcon)
        val pickupDay = ViewFinder.findChildViewById(view, R.id.pickupDay) as TextView?
            ?: throw missingView(R.id.pickupDay)
        val pickupTime = ViewFinder.findChildViewById(view, R.id.pickupTime) as TextView?
            ?: throw missingView(R.id.pickupTime)
        val priceLayout = ViewFinder.findChildViewById(view, R.id.priceLayout) as LinearLayout?
            ?: throw missingView(R.id.priceLayout)
        ViewFinder.findChildViewById(view, R.id.ratingIcon) as ImageView?
            ?: throw missingView(R.id.ratingIcon)
        val timeInfoLayout = ViewFinder.findChildViewById(view, R.id.timeInfoLayout) as LinearLayout?
            ?: throw missingView(R.id.timeInfoLayout)
        val tvNoRating = ViewFinder.findChildViewById(view, R.id.tvNoRating) as TextView?
            ?: throw missingView(R.id.tvNoRating)
        val tvOldPrice = ViewFinder.findChildViewById(view, R.id.tvOldPrice) as TextView?
            ?: throw missingView(R.id.tvOldPrice)
        val tvPrice = ViewFinder.findChildViewById(view, R.id.tvPrice) as TextView?
            ?: throw missingView(R.id.tvPrice)

        // The arguments are passed by position, so their order has to follow ItemInfoBinding's
        // parameter list.
        binding = ItemInfoBinding(
            collectText, itemName, itemRating, itemRatingCount,
            llRating, pickupDay, pickupTime, priceLayout, timeInfoLayout,
            tvNoRating, tvOldPrice, tvPrice
        )
    }

    /**
     * Every setter sets visibility in both of its branches, so calling bind again with another
     * item hides views left over from the previous one.
     */
    fun bind(item: Item, callback: ModuleCallbacks?) {
        item.let {
            this.item = item
            setName(item)
            setPrice(item)
            setRating(item)
            setCollectionTime(item)

            // Joins store name, item name, price text, pickup description, sale price and regular
            // value, each followed by "... "; the regular value is always read here, even when
            // setPrice hides it.
            contentDescription = item.store.storeNameAndBranch + "... " +
                    NetworkUtils.getItemName(context, item) + "... " +
                    NetworkUtils.getPriceText(context, item, true) + "... " +
                    DateFormatter.getPickupTimeDescription(context, item.pickupInterval, item.itemState, false) +
                    "... " + String.format(context.getString(R.string.voice_over_sale_price), PriceFormatter.formatPrice(item.information.displayPrice, 1)) +
                    "... " + String.format(context.getString(R.string.voice_over_regular_value), PriceFormatter.formatPrice(item.information.displayValue, 1)) +
                    "... "
        }
    }

    private fun setCollectionTime(item: Item) {
        // The time block is shown only for available items, but its texts and margins below are
        // still updated while it is hidden.
        binding.timeInfoLayout.isVisible = NetworkUtils.isItemAvailable(item)
        // The cast assumes the parent hands out MarginLayoutParams; the edited object is assigned
        // back at the end so the new margins take effect.
        val params = binding.timeInfoLayout.layoutParams as ViewGroup.MarginLayoutParams

        // A pickup window is shown only when the item isn't INACTIVE_TODAY and both interval ends
        // are set; this check is what makes the start!! calls below succeed.
        if (item.itemState != ItemState.INACTIVE_TODAY && item.pickupInterval.intervalStart != null && item.pickupInterval.intervalEnd != null) {
            binding.run {
                collectText.isVisible = true
                pickupDay.isVisible = true
                pickupTime.text = DateFormatter.getPickupIntervalText(context, item.pickupInterval)
                // The label is picked in order: today, then tomorrow, and otherwise a day label
                // formatted from the interval start.
                pickupDay.text = if (DateFormatter.isToday(item.pickupInterval.intervalStart!!)) {
                    context.getString(R.string.generic_collection_time_label_today)
                } else if (DateFormatter.isTomorrow(item.pickupInterval.intervalStart!!)) {
                    context.getString(R.string.generic_collection_time_label_tomorrow)
                } else {
                    DateFormatter.getDayLabel(context, item.pickupInterval.intervalStart!!)
                }
            }
            // Sides are 16dp in both branches; only the top margin differs, 6dp here against 8dp
            // for the closed label.
            params.setMargins(NetworkUtils.dpToPx(16), NetworkUtils.dpToPx(6), NetworkUtils.dpToPx(16), NetworkUtils.dpToPx(0))
        } else {
            binding.run {
                pickupTime.text = context.getString(R.string.store_item_label_closed)
                collectText.isVisible = false
                pickupDay.isVisible = false
            }
            params.setMargins(NetworkUtils.dpToPx(16), NetworkUtils.dpToPx(8), NetworkUtils.dpToPx(16), NetworkUtils.dpToPx(0))
        }
        binding.timeInfoLayout.layoutParams = params
    }

    /**
     * NetworkUtils.getItemName also supplies the item name in the content description, so the
     * visible name and the spoken one match.
     */
    private fun setName(item: Item) {
        binding.itemName.text = NetworkUtils.getItemName(context, item)
    }

    private fun setPrice(item: Item) {
        // The sale price is colored primary_30 for available items and neutral_60 otherwise.
        binding.tvPrice.text = PriceFormatter.formatPrice(item.information.displayPrice, 1)
        binding.tvPrice.setTextColor(
            ContextColors.getColor(
                context,
                if (NetworkUtils.isItemAvailable(item)) R.color.primary_30 else R.color.neutral_60
            )
        )

        binding.tvOldPrice.run {
            // The regular value is shown only when it is present and non-zero; a value of 0 minor
            // units hides the view instead of showing a zero price.
            if (null != item.information.displayValue &&
                0 != item.information.displayValue.minorUnits
            ) {
                text = PriceFormatter.formatPrice(item.information.displayValue, 1)
                this.isVisible = true
                // OR keeps any existing paint flags and adds strike-through on top of them.
                setPaintFlags(paintFlags or Paint.STRIKE_THRU_TEXT_FLAG)
            } else {
                this.isVisible = false
            }
        }
    }

    private fun setRating(item: Item) {
        if (item.information.averageOverallRating != null) {
            binding.llRating.isVisible = true
            binding.tvNoRating.isVisible = false
            // "#.0" always prints one decimal and drops a leading zero: 4 becomes "4.0" and 0.8
            // becomes ".8".
            val df = DecimalFormat("#.0")
            val rating = item.information.averageOverallRating!!
            binding.itemRating.text = df.format(rating.rating)
            // The count is wrapped in parentheses, so 12 ratings are shown as "(12)".
            binding.itemRatingCount.text = "(${rating.ratingCount})"
        } else {
            binding.llRating.isVisible = false
            binding.tvNoRating.isVisible = true
        }
    }

    /**
     * The return inside the getOrPut lambda leaves the whole function, so a missing view is not
     * cached and each later call searches again.
     */
    fun getDynamicPricingImageView(): View? {
        return viewCache.getOrPut(R.id.dynamicPricingImageView) {
            findViewById<View>(R.id.dynamicPricingImageView)
                ?: return null
        }
    }

}
