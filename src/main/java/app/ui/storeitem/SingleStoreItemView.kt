/*
 * Renders one store's offer as a card in a RecyclerView. Assigning `item` reads the first Item of
 * the list and hands it to private helpers that fill the logo, store name, cover, pickup time,
 * prices, rating and distance, stock badge and favorite icon. `NetworkUtils.isAvailable` dims the
 * cover and gradient for unavailable items and picks the price color. The click listeners are
 * rebuilt on each assignment and receive the whole list. The dynamic-pricing badge is found once
 * through a map keyed by view id and shown only when price info is present.
 */
package app.ui.storeitem

import android.content.Context
import android.graphics.Paint
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View

import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.app.tgtg.R
import com.app.tgtg.customview.FavoriteIconView
import com.app.tgtg.model.remote.item.DynamicPriceInfo
import com.app.tgtg.model.remote.item.response.Item

import viewbinding.SingleStoreItemBinding

import extensions.PriceFormatter
import extensions.setVisible
import utils.DateFormatter
import utils.NetworkUtils
import listeners.ItemCardClickListener

import java.text.DecimalFormat

class SingleStoreItemView(context: Context) : ItemListView(context) {

    var subItemActionListener: SubItemActionListener? = null

    private val binding =
        SingleStoreItemBinding.inflate(
            LayoutInflater.from(context),
            this,
            false
        )
    /**
     * Maps a view id to the view found for it. `setupDynamicPricingView` fills it on first use, so
     * `findViewById` runs once per id.
     */
    private val dynamicPricingViews = mutableMapOf<Int, View>()

    init {
        // The binding was inflated without attaching to this parent, so its root must be added
        // here or the card stays empty.
        addView(binding.root)
        // Width wraps the content and height matches the parent.
        val params = RecyclerView.LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.MATCH_PARENT
        )
        layoutParams = params
    }

    override var item: List<Item>?
        get() = super.item
        set(value) {
            super.item = value
            // The list must be non-null and non-empty: the cast fails on null and `item[0]` fails
            // on an empty list. Later entries are read only by the click listeners, which get the
            // whole list.
            val item = value as List<Item>
            gravity = Gravity.NO_GRAVITY
            setCircleLogo(item[0])
            binding.storeName.text = item[0].store.getStoreNameAndBranch()
            setCoverImage(item[0].information.coverPicture.currentUrl)

            binding.tvPickupTimes.visibility = VISIBLE
            val pickupText = DateFormatter.pickupText(
                context,
                item[0].pickupInterval,
                item[0].itemState,
                false
            )

            val pickupStartTime = item[0].pickupInterval.intervalStart
            val pickupEndTime = item[0].pickupInterval.intervalEnd

            // Both branches set the same text and differ only in color: black when both interval
            // ends are known, neutral_60 when either is null.
            if (pickupStartTime != null && pickupEndTime != null) {
                binding.tvPickupTimes.setTextColor(
                    ContextCompat.getColor(
                        context,
                        android.R.color.black
                    )
                )
                binding.tvPickupTimes.text = pickupText
            } else {
                binding.tvPickupTimes.setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.neutral_60
                    )
                )
                binding.tvPickupTimes.text = pickupText
            }

            setOldPrice(item[0])
            setPrice(item[0])
            setRatingAndDistance(item[0])
            setIsNewItem(item[0].itemIsNew)
            setShopStatus(item[0])

            // Unavailable items draw the cover and gradient at 40% opacity; available ones draw
            // them fully opaque.
            binding.ivStoreCoverImage.alpha =
                if (NetworkUtils.isAvailable(item[0])) 1f else .4f
            binding.gradient.alpha = if (NetworkUtils.isAvailable(item[0])) 1f else .4f

            setFavorite(item[0])

            binding.itemName.text = NetworkUtils.stockText(context, item[0])
            binding.itemName.visibility = VISIBLE

            with(binding) {
                // New listeners are created on every assignment, so they capture the current list
                // rather than one from an earlier bind.
                favIcon.setOnClickListener(ItemCardClickListener(this@SingleStoreItemView, 1, item))
                cvStore.setOnClickListener(StoreCardClickListener(this@SingleStoreItemView, 0, item))
            }

            setupDynamicPricingView(item[0].information.dynamicPriceInfo)
        }

    private fun setCircleLogo(item: Item) = with(binding.ivStoreLogo) {
        NetworkUtils.clear(binding.ivStoreLogo)
        NetworkUtils.loadImage(
            item.logoPicture.currentUrl,
            binding.ivStoreLogo
        )
    }

    private fun setCoverImage(coverImage: String?) = with(binding.ivStoreCoverImage) {
        NetworkUtils.clear(binding.ivStoreCoverImage)
        NetworkUtils.loadImageWithOptions(
            coverImage,
            binding.ivStoreCoverImage,
            null
        )
    }

    private fun setFavorite(item: Item) {
        FavoriteIconView.bind(
            binding.favIcon,
            item.favorite,
            false,
            false,
            8
        )
    }

    private fun setIsNewItem(isNew: Boolean) {
        binding.tvNew.setVisible(isNew)
    }

    private fun setOldPrice(item: Item) {
        // A null displayValue, or one of zero minor units, shows no old price and leaves the paint
        // flags untouched.
        if (item.information.displayValue == null || item.information.displayValue!!.minorUnits == 0) {
            binding.tvOldPrice.text = ""
            return
        }

        binding.tvOldPrice.text = PriceFormatter.formatPrice(item.information.displayValue, 1)
        // OR keeps the existing paint flags and adds strike-through.
        binding.tvOldPrice.paintFlags =
            binding.tvOldPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
    }

    private fun setPrice(item: Item) {
        binding.tvPrice.text = PriceFormatter.formatPrice(item.information.displayPrice, 1)
        binding.tvPrice.setTextColor(
            ContextCompat.getColor(
                binding.tvPrice.context,
                if (NetworkUtils.isAvailable(item)) R.color.primary_30 else R.color.neutral_60
            )
        )
    }

    private fun setRatingAndDistance(item: Item) = with(binding) {
        distance.text = PriceFormatter.format(item.distance)
        // A distance of exactly 0.0 hides the label, though its text is still set first.
        if (item.distance == 0.0) {
            distance.setVisible(false)
        } else {
            distance.setVisible(true)
        }

        if (item.information.averageOverallRating != null) {
            itemRating.setVisible(true)
            ratingIcon.setVisible(true)
            distanceSeparator.setVisible(true)
            space.setVisible(true)
            // "#.0" always prints one decimal and drops a leading zero, so 4.36 becomes "4.4" and
            // 0.5 becomes ".5".
            itemRating.text = DecimalFormat("#.0")
                .format(item.information.averageOverallRating!!.rating)
            // The separator and spacer between rating and distance show only when both are
            // visible.
            if (item.distance == 0.0) {
                distanceSeparator.setVisible(false)
                space.setVisible(false)
            } else {
                distanceSeparator.setVisible(true)
                space.setVisible(true)
            }
        } else {
            itemRating.setVisible(false)
            ratingIcon.setVisible(false)
            distanceSeparator.setVisible(false)
            space.setVisible(false)
        }
    }

    private fun setShopStatus(item: Item) {
        binding.stockLayout.visibility = VISIBLE
        // The first matching case wins. A non-null pickup start that fails `isValidDate` shows the
        // parsed date in the string resource on a white background.
        if (item.pickupInterval.intervalStart != null && !DateFormatter.isValidDate(item.pickupInterval.intervalStart)) {
            binding.tvStockText.text =
                String.format(
                    context.getString(R.string.discover_bucket_collection_in_certain_date),
                    DateFormatter
                        .formatDate(DateFormatter.parseDate(item.pickupInterval.intervalStart))
                )
            binding.tvStockText.setTextColor(
                ContextCompat.getColor(context, R.color.primary_40)
            )
            binding.stockLayout.background =
                AppCompatResources.getDrawable(context, R.drawable.item_view_status_white)
        } else if (item.itemsAvailable < 5) {
            // With fewer than 5 items left, including 0, text, background and color come from
            // `NetworkUtils`. With 5 or more the badge is hidden entirely.
            binding.tvStockText.text = NetworkUtils.statusText(context, item, false)
            binding.stockLayout.background = NetworkUtils.statusBackground(context, item, false)
            binding.tvStockText.setTextColor(
                ContextCompat.getColor(context, NetworkUtils.statusColor(item, false))
            )
        } else {
            binding.stockLayout.visibility = GONE
        }
    }

    // Looks the badge view up once and keeps it in the view cache
    private fun setupDynamicPricingView(dynamicPriceInfo: DynamicPriceInfo?) {
        // The layout must hold this id as an `AppCompatImageView`, because a null lookup falls
        // through to the cast and throws.
        val dynamicPricingView = (dynamicPricingViews[R.id.dynamicPricingImageView]
            ?: findViewById<View>(R.id.dynamicPricingImageView)
                ?.also { dynamicPricingViews[R.id.dynamicPricingImageView] = it }
            ) as AppCompatImageView
        // The badge shows whenever price info is non-null, whatever that info contains.
        dynamicPricingView.visibility = if (dynamicPriceInfo != null) VISIBLE else GONE
    }
}
