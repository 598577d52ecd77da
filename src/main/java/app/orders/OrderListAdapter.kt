/*
 * Binds one order per row of a nested list, turning the order's state and type into a colored logo
 * ring, a status icon, rating stars and info lines. Each bind first resets the shared parts (logo,
 * purchase label, collect info, top margin, notice), because recycled holders keep the previous
 * order's views. The state branch then shows only what that state needs. Orders typed MANUFACTURER
 * use the item name, never show collect info or ratings, and take the collected icon while active.
 * Taps on the card go back through itemClickCallback with the bound order.
 */
package app.orders

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.MarginLayoutParams
import androidx.appcompat.content.res.AppCompatResources
import androidx.recyclerview.widget.RecyclerView
import app.viewbinding.OrderListItemBinding
import com.app.tgtg.R
import com.app.tgtg.model.remote.Order
import com.app.tgtg.model.remote.order.OrderState
import logging.Logger
import utils.DateFormatter
import utils.NetworkUtils
import java.text.ParseException

class OrderListAdapter(
	val itemClickCallback: OrderItemCallback,
	private val itemList: List<Order>
) : RecyclerView.Adapter<OrderListAdapter.OrderViewHolder>() {

	inner class OrderViewHolder(val binding: OrderListItemBinding) : RecyclerView.ViewHolder(binding.root)

	override fun getItemCount(): Int {
		return itemList.size
	}

	override fun onBindViewHolder(holder: OrderViewHolder, position: Int) {
		val order = itemList[position]
		// A null orderType compares unequal here, so such orders are handled as store orders.
		val isManufacturer = "MANUFACTURER" == order.orderType

		with(holder.binding) {
			val ratings = listOf(star1, star2, star3, star4, star5)

			title.text =
				if (isManufacturer) order.itemName
				else order.storeNameAndBranch

			val imageView = ivStoreLogo
			// The previous image is cleared first; the item logo URL is then loaded, falling back
			// to the store logo URL when the item logo is absent.
			NetworkUtils.clearImage(imageView)
			NetworkUtils.loadImage(
				order.itemLogo?.currentUrl ?: order.storeLogo?.currentUrl,
				imageView,
			)

			// If formatDate throws a ParseException, the label falls back to the raw
			// timeOfPurchase text and the exception is logged. The REFUNDED_OR_CANCELLED branch
			// later overwrites this label.
			try {
				val text = root.context.getString(R.string.order_list_item_label_purchased_on)
				val dateValue = DateFormatter.formatDate(root.context, order.timeOfPurchase)
				val dateOfPurchase = String.format(text, dateValue)
				purchasedLabel.text = dateOfPurchase
			} catch (parseException: ParseException) {
				val text = root.context.getString(R.string.order_list_item_label_purchased_on)
				val dateOfPurchase = String.format(text, order.timeOfPurchase)
				purchasedLabel.text = dateOfPurchase
				NetworkUtils.logException(null, parseException)
			}

			// Hidden by default; only the non-manufacturer active branch makes it visible.
			collectInfoLayout.visibility = View.GONE

			// change top margin depending on whether collectInfoLayout is visible
			(cardLayout.layoutParams as MarginLayoutParams).topMargin = NetworkUtils.dpToPx(6)
			// Only the NOT_COLLECTED branch below shows the notice.
			notCollectedInfo.visibility = View.GONE

			val state = order.state

			// A null state only logs a warning. Any state not listed below hits the empty else
			// branch and changes nothing further.
			when (state) {
				null -> Logger.warning("OrderListItemAdapter", "Orderstate is null")

				/* set activeOrders overlay in grey, hide rating and set status icon depending on order type */
				OrderState.ACTIVE, OrderState.SHIPPED -> {
					imageView.background =
						AppCompatResources.getDrawable(
							root.context,
							R.drawable.order_list_grey_border_circle_bg,
						)

					ratingContainer.visibility = View.GONE

					// show collect info if order is not MANUFACTURER
					val pickupStartStringForInfo = DateFormatter.formatPickupStart(root.context, order.pickupInterval?.intervalStart)
					// Non-manufacturer active orders need a non-null pickupInterval, since its
					// start and end times are formatted into the collect info text after the
					// pickup start label.
					if (!isManufacturer) {
						statusIcon.setImageResource(R.drawable.system_icon_order_status_reserved)

						val collectInfoText = root.context
							.getString(R.string.order_status_collect_info_certain_date)
							.format(
								pickupStartStringForInfo,
								DateFormatter.formatTime(root.context, order.pickupInterval!!.intervalStart),
								DateFormatter.formatTime(root.context, order.pickupInterval!!.intervalEnd),
							)

						collectInfo.text = collectInfoText
						collectInfo.visibility = View.VISIBLE
						collectInfoLayout.visibility = View.VISIBLE
					} else {
						collectInfo.visibility = View.GONE
						statusIcon.setImageResource(R.drawable.system_icon_order_status_collected)
					}
					pickupInfo.visibility = View.GONE

					// larger top margin for active orders
					(cardLayout.layoutParams as MarginLayoutParams).topMargin =
						NetworkUtils.dpToPx(16)
				}

				OrderState.REDEEMED, OrderState.DELIVERED -> {
					imageView.background =
						AppCompatResources.getDrawable(
							root.context,
							R.drawable.order_list_green_border_circle_bg,
						)
					statusIcon.setImageResource(R.drawable.system_icon_order_status_collected)
					collectInfo.visibility = View.GONE
					pickupInfo.visibility = View.GONE

					// Stars show only for orders that can be rated and are not from a
					// manufacturer; otherwise the whole container is hidden.
					if (order.canBeRated && !isManufacturer) {
						ratingContainer.visibility = View.VISIBLE

						if (order.isRated && order.overallRating != null) {
							// Star i is filled when i is below overallRating: with a rating of 3,
							// star1 to star3 are selected and star4 and star5 are deselected. An
							// order not yet rated shows all five deselected.
							ratings.forEachIndexed { i, starView ->
								val ratingDrawable = if (i < order.overallRating!!) R.drawable.order_list_star_selected else R.drawable.order_list_star_deselected

								starView.setImageResource(ratingDrawable)
							}
						} else {
							ratings.forEach { ratingView ->
								ratingView.setImageResource(R.drawable.order_list_star_deselected)
							}
						}
					} else {
						ratingContainer.visibility = View.GONE
					}
				}

				OrderState.REFUNDED_OR_CANCELLED -> {
					imageView.background =
						AppCompatResources.getDrawable(
							root.context,
							R.drawable.order_list_red_border_circle_bg,
						)
					statusIcon.setImageResource(R.drawable.system_icon_order_status_cancelled)
					ratingContainer.visibility = View.GONE

					collectInfo.visibility = View.GONE
					pickupInfo.visibility = View.GONE

					// Replaces the purchased-on label set earlier with a cancelled-on label. The
					// label is still built from timeOfPurchase and uses the same raw-text fallback
					// on a ParseException.
					try {
						val text = root.context.getString(R.string.order_list_item_label_cancelled_on)
						val dateOfCancelling = DateFormatter.formatDate(root.context, order.timeOfPurchase)
						val cancelledOn = String.format(text, dateOfCancelling)
						purchasedLabel.text = cancelledOn
					} catch (parseException: ParseException) {
						val text = root.context.getString(R.string.order_list_item_label_cancelled_on)
						val cancelledOn = String.format(text, order.timeOfPurchase)
						purchasedLabel.text = cancelledOn
						NetworkUtils.logException(null, parseException)
					}
				}

				OrderState.UNREDEEMED -> {
					imageView.background =
						AppCompatResources.getDrawable(
							root.context,
							R.drawable.order_list_red_border_circle_bg,
						)
					statusIcon.setImageResource(R.drawable.system_icon_order_status_unredeemed)
					ratingContainer.visibility = View.GONE
					collectInfo.visibility = View.GONE
					// Only this state shows pickupInfo; every other listed branch hides it.
					pickupInfo.visibility = View.VISIBLE
					notCollectedInfo.visibility = View.GONE
				}

				// Uses the same grey ring as active orders, but with its own not-collected icon
				// and notice.
				OrderState.NOT_COLLECTED -> {
					imageView.background =
						AppCompatResources.getDrawable(
							root.context,
							R.drawable.order_list_grey_border_circle_bg,
						)
					statusIcon.setImageResource(R.drawable.system_icon_order_status_not_collected)
					ratingContainer.visibility = View.GONE
					collectInfo.visibility = View.GONE
					pickupInfo.visibility = View.GONE
					notCollectedInfo.visibility = View.VISIBLE
				}

				else -> {}
			}

			// The listener is set on every bind, replacing the one from the row's previous order.
			cardLayout.setOnClickListener { itemClickCallback.onItemClicked(order) }
		}
	}

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OrderViewHolder {
		val inflater = LayoutInflater.from(parent.context)
		// The row is inflated against the parent for its layout params but not attached, since
		// RecyclerView attaches the row itself.
		return OrderViewHolder(
			OrderListItemBinding.inflate(inflater, parent, false),
		)
	}
}
