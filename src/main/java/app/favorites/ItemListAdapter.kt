/*
 * Turns a list of SectionItem<Item> rows into favorite cards for a RecyclerView, plus a loading
 * row. onCreateViewHolder picks the holder by view type. ItemViewHolder.bind wraps the item, its
 * binding and the callback in a FavoriteItemBinder, then fills each part of the card from the
 * item: images, names, pickup text and colour, price, stock badge, new badge, struck-through
 * original value, dimming, distance, rating and a spoken description. Because holders are reused
 * for other items, most views get their visibility set both ways on every bind. Favorite taps and
 * whole-row taps are routed to the binder.
 */
package app.favorites

import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView

import databinding.ListItemViewBinding
import app.viewbinding.RecyclerItemLoadingBinding

import com.app.tgtg.R
import com.app.tgtg.model.remote.item.response.Item
import com.app.tgtg.model.remote.item.response.ItemState

import extensions.PriceFormatter
import helpers.ViewUtils

import utils.DateFormatter
import utils.NetworkUtils

import adapters.SectionItem
import adapters.SectionedListAdapter

import drawables.ContextDrawables

import x2.ContextColors

import java.text.DecimalFormat

/**
 * The callback and list go to SectionedListAdapter and are also kept here; the callback is passed
 * to every ItemViewHolder this adapter creates.
 */
class ItemListAdapter(
    private val itemChangedCallback: ItemChangedCallback,
    private val items: ArrayList<SectionItem<Item>>,
) : SectionedListAdapter<Item>(itemChangedCallback, items) {

    /**
     * itemViewType comes from SectionedListAdapter and 0 means the loading row; any other view
     * type throws IllegalStateException.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (viewType) {
        itemViewType -> {
            val binding = ListItemViewBinding.inflate(LayoutInflater.from(parent.context))
            ItemViewHolder(binding, itemChangedCallback)
        }
        0 -> {
            val binding = RecyclerItemLoadingBinding.inflate(LayoutInflater.from(parent.context))
            SectionedListAdapter.LoadingViewHolder(binding)
        }
        else -> throw IllegalStateException("view not set")
    }

    class ItemViewHolder(
        binding: ListItemViewBinding,
        private val itemChangedCallback: ItemChangedCallback,
    ) : SectionedListAdapter.SectionedViewHolder<Item>(binding, itemChangedCallback) {

        /**
         * Held as the general ViewDataBinding, so bind checks that it is a ListItemViewBinding
         * before touching its fields.
         */
        private val binding: ViewDataBinding = binding

        /**
         * A null row or null value returns without touching the views, so they keep whatever the
         * previous bind set.
         */
        override fun bind(item: SectionItem<Item>?) {
            item?.value?.let { rowItem ->
                if (binding is ListItemViewBinding) {

                    val binder = FavoriteItemBinder(
                        rowItem,
                        binding,
                        itemChangedCallback
                    )

                    val boundItem = binder.item
                    val itemBinding = binder.binding

                    val coverPicture = boundItem.information.coverPicture.currentUrl
                    // clearImage runs before each load on the same view because this holder's
                    // views are reused for other items.
                    NetworkUtils.clearImage(itemBinding.ivStoreCoverImage)
                    NetworkUtils.loadImage(coverPicture, itemBinding.ivStoreCoverImage, null)

                    val storeLogo = boundItem.logoPicture.currentUrl
                    NetworkUtils.clearImage(itemBinding.ivStoreLogo)
                    NetworkUtils.loadLogoImage(
                        url = storeLogo,
                        imageView = itemBinding.ivStoreLogo
                    )

                    // A blank store name hides the label; otherwise it is set and shown again,
                    // since an earlier bind may have hidden it.
                    if (NetworkUtils.isBlank(boundItem.store.storeNameAndBranch)) {
                        itemBinding.tvStoreName.visibility = View.GONE
                    } else {
                        itemBinding.tvStoreName.text = boundItem.store.storeNameAndBranch
                        itemBinding.tvStoreName.visibility = View.VISIBLE
                    }

                    val itemName = NetworkUtils.getItemName(
                        context = itemBinding.root.context,
                        item = boundItem
                    )
                    itemBinding.tvItemName.setText(itemName)
                    itemBinding.tvItemName.visibility = View.VISIBLE

                    val pickupInterval = boundItem.pickupInterval
                    val itemState = boundItem.itemState

                    itemBinding.tvPickupTime.visibility = View.VISIBLE
                    // Four cases: INACTIVE_TODAY or a missing start or end gives the closed label;
                    // a start today or tomorrow fills the matching template with the formatted
                    // interval; anything else uses formatPickupTime with short text. The later !!
                    // on intervalStart is covered by the null check here.
                    itemBinding.tvPickupTime.text = if (itemState == ItemState.INACTIVE_TODAY
                        || pickupInterval.intervalStart == null
                        || pickupInterval.intervalEnd == null
                    ) {
                        itemBinding.root.context.getString(R.string.store_item_label_closed)
                    } else {
                        if (DateFormatter.isToday(pickupInterval.intervalStart!!)) {
                            String.format(
                                itemBinding.root.context.getString(R.string.discover_pickup_time_today),
                                DateFormatter.formatInterval(
                                    context = itemBinding.root.context,
                                    pickupInterval = pickupInterval
                                )
                            )
                        } else if (DateFormatter.isTomorrow(pickupInterval.intervalStart!!)) {
                            String.format(
                                itemBinding.root.context.getString(R.string.discover_pickup_time_tomorrow),
                                DateFormatter.formatInterval(
                                    context = itemBinding.root.context,
                                    pickupInterval = pickupInterval
                                )
                            )
                        } else {
                            DateFormatter.formatPickupTime(
                                context = itemBinding.root.context,
                                pickupInterval = pickupInterval,
                                itemState = itemState,
                                shortText = true
                            )
                        }
                    }

                    // The colour follows isUpcoming on the start alone: neutral_80 when upcoming,
                    // primary_30 otherwise. intervalStart can be null here, including after the
                    // closed label was chosen.
                    itemBinding.tvPickupTime.setTextColor(
                        ContextColors.getColor(
                            context = itemBinding.tvPickupTime.context,
                            res = if (DateFormatter.isUpcoming(pickupInterval.intervalStart)) {
                                R.color.neutral_80
                            } else {
                                R.color.primary_30
                            }
                        )
                    )

                    val price =
                        PriceFormatter.formatPrice(boundItem.information.displayPrice, 1)
                    itemBinding.tvPrice.text = price
                    // Available items show the price in primary_30 and others in neutral_60, in
                    // step with the dimming set further down.
                    itemBinding.tvPrice.setTextColor(
                        ContextColors.getColor(
                            context = itemBinding.root.context,
                            res = if (NetworkUtils.isAvailable(boundItem)) {
                                R.color.primary_30
                            } else {
                                R.color.neutral_60
                            }
                        )
                    )

                    itemBinding.favIcon.setFavoriteState(isFavorite = boundItem.favorite, false)

                    val date = boundItem.pickupInterval.intervalStart
                    // The stock area is shown first on every bind and hidden only in the branch
                    // below that needs it, so a reused row can't stay hidden by mistake.
                    itemBinding.stockLayout.visibility = View.VISIBLE
                    // A start date that is not upcoming shows a collection-on-date message in
                    // primary_40 on a white status background; otherwise the stock count decides
                    // what appears.
                    if (date != null && !DateFormatter.isUpcoming(boundItem.pickupInterval.intervalStart)) {
                        itemBinding.tvStockStatus.text = String.format(
                            itemBinding.root.context
                                .getString(R.string.discover_bucket_collection_in_certain_date),
                            DateFormatter.formatDate(
                                DateFormatter.parseDate(boundItem.pickupInterval.intervalStart)
                            )
                        )
                        itemBinding.tvStockStatus.setTextColor(
                            ContextColors.getColor(
                                context = itemBinding.root.context,
                                res = R.color.primary_40
                            )
                        )
                        itemBinding.stockLayout.background = ContextDrawables.getDrawable(
                            context = itemBinding.root.context,
                            res = R.drawable.item_view_status_white
                        )
                    } else {
                        // Under 5 left, for example itemsAvailable 3, shows NetworkUtils' stock
                        // text, background and colour; 5 or more hides the stock area entirely.
                        if (boundItem.itemsAvailable < 5) {
                            itemBinding.tvStockStatus.text = NetworkUtils.getStockText(
                                context = itemBinding.root.context,
                                item = boundItem,
                                forAccessibility = false
                            )
                            itemBinding.stockLayout.background = NetworkUtils.getStockBackground(
                                context = itemBinding.root.context,
                                item = boundItem,
                                isFilterComposable = false
                            )
                            itemBinding.tvStockStatus.setTextColor(
                                ContextColors.getColor(
                                    context = itemBinding.root.context,
                                    res = NetworkUtils.getStockTextColor(
                                        boundItem,
                                        isFilterComposable = false
                                    )
                                )
                            )
                        } else {
                            itemBinding.stockLayout.visibility = View.GONE
                        }
                    }

                    val isNewItemVisible = boundItem.itemIsNew
                    // The new badge is set both ways so a reused row doesn't keep it from an
                    // earlier item.
                    itemBinding.newBadge.visibility = if (isNewItemVisible) View.VISIBLE else View.GONE


                    val priceValue = boundItem.information.displayValue
                    itemBinding.tvOriginalPrice.apply {
                        // The original value is shown struck through only when it is present and
                        // its minorUnits is non-zero; a zero value hides it.
                        if (priceValue != null && priceValue.minorUnits != 0) {
                            text =
                                PriceFormatter.formatPrice(boundItem.information.displayValue, 1)
                            paintFlags = paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                            visibility = View.VISIBLE
                        } else {
                            visibility = View.GONE
                        }
                    }

                    // Unavailable items fade both the cover image and the content to 40% opacity;
                    // available ones are reset to full opacity.
                    itemBinding.ivStoreCoverImage.alpha = if (NetworkUtils.isAvailable(boundItem)) 1f else 0.4f
                    itemBinding.contentLayout.alpha = if (NetworkUtils.isAvailable(boundItem)) 1f else 0.4f

                    val distance = PriceFormatter.formatDistance(boundItem.distance)
                    itemBinding.tvDistance.text = distance

                    // A distance of exactly 0.0 hides the distance text; the rating block below
                    // uses the same test for the separator and space.
                    ViewUtils.setVisible(itemBinding.tvDistance, boundItem.distance != 0.0)

                    // With a rating, its text and icon are shown and the separator and space
                    // follow the distance, hidden when it is 0.0; without a rating all four views
                    // are hidden.
                    if (boundItem.information.averageOverallRating != null) {
                        ViewUtils.setVisible(itemBinding.itemRating, true)
                        ViewUtils.setVisible(itemBinding.ratingIcon, true)
                        ViewUtils.setVisible(itemBinding.distanceSeparator, true)
                        ViewUtils.setVisible(itemBinding.space, true)
                        // "#.0" prints one decimal with no forced leading zero: 4.25 becomes 4.2
                        // under DecimalFormat's default half-even rounding, and 0.5 becomes .5.
                        val df = DecimalFormat("#.0")
                        itemBinding.itemRating.text = df.format(boundItem.information.averageOverallRating!!.rating)

                        if (boundItem.distance == 0.0) {
                            ViewUtils.setVisible(itemBinding.distanceSeparator, false)
                            ViewUtils.setVisible(itemBinding.space, false)
                        } else {
                            ViewUtils.setVisible(itemBinding.distanceSeparator, true)
                            ViewUtils.setVisible(itemBinding.space, true)
                        }
                    } else {
                        ViewUtils.setVisible(itemBinding.itemRating, false)
                        ViewUtils.setVisible(itemBinding.ratingIcon, false)
                        ViewUtils.setVisible(itemBinding.distanceSeparator, false)
                        ViewUtils.setVisible(itemBinding.space, false)
                    }

                    // Favorite taps go to the binder, which holds this row's item and the
                    // callback.
                    ViewUtils.setOnClickAction(itemBinding.favIcon) { binder.onFavoriteClick() }

                    // The spoken text joins store name, item name, stock text built for
                    // accessibility, pickup text with the short flag off, distance, sale price and
                    // regular value, each followed by "... ". Unlike the visible views, every part
                    // is included even when hidden on screen, such as a 0.0 distance or a missing
                    // rating.
                    val fullDescription = with(itemBinding.root.context)
                    {
                        "${boundItem.store.storeNameAndBranch}... " +
                                "${NetworkUtils.getItemName(this, boundItem)}... " +
                                "${NetworkUtils.getStockText(this, boundItem, true)}... "+
                                "${DateFormatter.formatPickupTime(this, boundItem.pickupInterval, boundItem.itemState, false)}... " +
                                "${PriceFormatter.formatDistance(boundItem.distance)}... " +
                                "${
                                    String.format(
                                        getString(R.string.voice_over_sale_price),
                                        PriceFormatter.formatPrice(boundItem.information.displayPrice, 1)
                                    )
                                }... " +
                                "${
                                    String.format(
                                        getString(R.string.voice_over_regular_value),
                                        PriceFormatter.formatPrice(boundItem.information.displayValue, 1)
                                    )
                                }... "
                    }
                    with(itemBinding.root) {
                        contentDescription = fullDescription
                        // A tap anywhere on the card goes to binder.onItemClick; the listener is
                        // replaced on each bind so it uses the current item.
                        setOnClickListener { binder.onItemClick() }
                    }

                    val dynamicPriceInfo = boundItem.information.dynamicPriceInfo
                    // The dynamic pricing icon appears only when dynamicPriceInfo is present.
                    itemBinding.dynamicPricingImageView.visibility = if (dynamicPriceInfo != null) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
                }
            }
        }

        /**
         * Nothing is released when the row is recycled, because the next bind overwrites the
         * views.
         */
        override fun unbind() {
            // Do nothing
        }

    }
}
