/*
 * Two ViewBinding holders for the order history: one for a month section with its title, bag count
 * and nested order list, and one for a single order card with its status, collect details and five
 * rating stars. Each inflate call builds the layout and resolves every view from the returned view
 * before calling the constructor.
 */
package app.viewbinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.app.tgtg.R

class OrderListMonthItemBinding(
    private val rootView: View,
    val monthTitle: TextView,
    val magicBagsSaved: TextView,
    val ordersList: RecyclerView,
) : ViewBinding {
    /**
     * Returns the view that inflate handed back; with attach true and a parent given, that view is
     * the parent, not the month layout.
     */
    override fun getRoot() = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean): OrderListMonthItemBinding {
            val v = inflater.inflate(R.layout.order_list_month_item, parent, attach)
            // The lookups run on v, so with attach true they search the whole parent.
            return OrderListMonthItemBinding(v, v.findViewById(R.id.monthTitle), v.findViewById(R.id.magicBagsSaved), v.findViewById(R.id.ordersList))
        }
    }
}

class OrderListItemBinding(
    private val rootView: View,
    val cardLayout: View,
    val title: TextView,
    val ivStoreLogo: ImageView,
    val purchasedLabel: TextView,
    val statusIcon: ImageView,
    val collectInfoLayout: View,
    val collectInfo: TextView,
    val ratingContainer: View,
    val star1: ImageView,
    val star2: ImageView,
    val star3: ImageView,
    val star4: ImageView,
    val star5: ImageView,
    val pickupInfo: View,
    val notCollectedInfo: View,
) : ViewBinding {
    override fun getRoot() = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean): OrderListItemBinding {
            val v = inflater.inflate(R.layout.order_list_item, parent, attach)
            // The arguments follow the constructor's parameter order; star1 to star5 are
            // positional, so swapping two ids swaps the stars without any error.
            return OrderListItemBinding(
                v, v.findViewById(R.id.cardLayout), v.findViewById(R.id.title), v.findViewById(R.id.ivStoreLogo),
                v.findViewById(R.id.purchasedLabel), v.findViewById(R.id.statusIcon), v.findViewById(R.id.collectInfoLayout),
                v.findViewById(R.id.collectInfo), v.findViewById(R.id.ratingContainer), v.findViewById(R.id.star1),
                v.findViewById(R.id.star2), v.findViewById(R.id.star3), v.findViewById(R.id.star4), v.findViewById(R.id.star5),
                v.findViewById(R.id.pickupInfo), v.findViewById(R.id.notCollectedInfo),
            )
        }
    }
}
