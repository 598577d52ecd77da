/*
 * Shows orders grouped by month, where each section row is a MonthViewHolder that fills a
 * month-and-year title, a bag-count subtitle and a nested vertical list backed by a fresh
 * OrderListAdapter over that month's orders. updateOrder edits matching orders in place inside the
 * shared months list. It then notifies that month's position, so the row rebinds and the nested
 * adapter is rebuilt from the changed data. The itemChangedCallback given to this adapter is
 * passed down to every nested list.
 */
package app.orders

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.viewbinding.OrderListMonthItemBinding
import app.viewbinding.RecyclerItemLoadingBinding
import com.app.tgtg.R
import com.app.tgtg.model.remote.MonthlyOrders
import com.app.tgtg.model.remote.order.OrderState
import adapters.SectionItem
import adapters.SectionedListAdapter
import utils.DateFormatter
import java.util.ArrayList

class MonthlyOrdersAdapter(
	private val itemChangedCallback: OrderItemCallback,
	private val months: ArrayList<SectionItem<MonthlyOrders>>?,
) : SectionedListAdapter<MonthlyOrders>(itemChangedCallback, months) {

	/**
	 * Scans every order of every month and compares orderId with ==, so a null orderId matches
	 * orders whose id is null. Each match triggers its own notify. A null state or rating leaves
	 * that field untouched; for example, updateOrder("a", rating = 4) sets isRated to true and
	 * overallRating to 4 but keeps the state.
	 */
	fun updateOrder(
		orderId: String?,
		rating: Int? = null,
		state: OrderState? = null,
	) {
		if (months?.isEmpty() == true) {
			return
		}

		for (monthIndex in months!!.indices) {
			if (months[monthIndex].item == null) {
				continue
			}

			val orderList = months[monthIndex].item!!.orderList

			for (orderIndex in orderList!!.indices) {
				val order = months[monthIndex].item?.orderList?.get(orderIndex)

				if (order?.orderId == orderId) {
					state?.let {
						order!!.state = it
					}

					rating?.let {
						order!!.isRated = true
						order.overallRating = it
					}

					// only update list if matching order id was found
					notifyItemChanged(monthIndex)
				}
			}
		}
	}

	public override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
		// View type 0 gets the loading holder; any type other than 0 and TYPE_SECTION throws.
		return when (viewType) {
			TYPE_SECTION -> {
				val inflater = LayoutInflater.from(parent.context)
				val view = OrderListMonthItemBinding.inflate(inflater, null, false)
				MonthViewHolder(view, itemChangedCallback)
			}

			0 -> {
				val inflater = LayoutInflater.from(parent.context)
				val binding = RecyclerItemLoadingBinding.inflate(inflater, null, false)
				SectionedListAdapter.LoadingViewHolder(binding)
			}
			else -> throw IllegalStateException("view not set")
		}
	}

	class MonthViewHolder(
		private val binding: OrderListMonthItemBinding,
		private val itemClickedCallback: OrderItemCallback,
	) : SectionedListAdapter.SectionedViewHolder<MonthlyOrders>(binding, itemClickedCallback) {

		override fun clear() {
		}

		override fun bind(section: SectionItem<MonthlyOrders>?) {
			section?.item?.let { monthlyOrder ->
				// create section title, i.e. month name
				binding.monthTitle.text =
					DateFormatter.formatMonthYear(monthlyOrder.month!!, monthlyOrder.year!!)

				// create magic bags saved subtitle
				binding.magicBagsSaved.text =
					binding.magicBagsSaved
						.context
						.getString(R.string.order_list_magic_bags_saved)
						.format(monthlyOrder.magicBagCount)

				// A new OrderListAdapter is built on each bind, which is how in-place edits from
				// updateOrder reach the nested rows.
				binding.ordersList.apply {
					setHasFixedSize(true)

					adapter = OrderListAdapter(itemClickedCallback, monthlyOrder.orderList!!)

					layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
				}
			}
		}
	}

}
