/*
 * Wraps a favourites-row view as a ViewDataBinding, resolving every child view once at
 * construction into typed, non-null properties. The companion inflate is the usual entry point.
 * The overridden base hooks carry no logic, so the row is filled by setting the views' contents
 * directly.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.databinding.ViewDataBinding
import com.app.tgtg.R
import com.app.tgtg.customview.FavoriteIconView

/** Binding of list_item_view: a favourites row. It binds no variables, so there is nothing to rebind. */
class ListItemViewBinding(root: View) : ViewDataBinding(0, root, null) {
    /**
     * A missing id makes construction throw, because the platform-type null is assigned to a
     * non-null property.
     */
    val ivStoreCoverImage: ImageView = root.findViewById(R.id.ivStoreCoverImage)
    val ivStoreLogo: ImageView = root.findViewById(R.id.ivStoreLogo)
    val tvStoreName: TextView = root.findViewById(R.id.tvStoreName)
    val tvItemName: TextView = root.findViewById(R.id.tvItemName)
    val tvPickupTime: TextView = root.findViewById(R.id.tvPickupTime)
    val tvPrice: TextView = root.findViewById(R.id.tvPrice)
    val favIcon: FavoriteIconView = root.findViewById(R.id.favIcon)
    val tvStockStatus: TextView = root.findViewById(R.id.tvStockStatus)
    val stockLayout: View = root.findViewById(R.id.stockLayout)
    val newBadge: View = root.findViewById(R.id.newBadge)
    val tvOriginalPrice: TextView = root.findViewById(R.id.tvOriginalPrice)
    val contentLayout: View = root.findViewById(R.id.contentLayout)
    val tvDistance: TextView = root.findViewById(R.id.tvDistance)
    val itemRating: TextView = root.findViewById(R.id.itemRating)
    val ratingIcon: View = root.findViewById(R.id.ratingIcon)
    val distanceSeparator: View = root.findViewById(R.id.distanceSeparator)
    val space: View = root.findViewById(R.id.space)
    val dynamicPricingImageView: ImageView = root.findViewById(R.id.dynamicPricingImageView)

    /**
     * Does nothing.
     */
    override fun m0() {}

    /**
     * Always returns false.
     */
    override fun k0() = false

    /**
     * Ignores all three arguments and always returns false.
     */
    override fun p0(localFieldId: Int, fieldId: Int, `object`: Any?) = false

    /**
     * Does nothing.
     */
    override fun h0() {}

    companion object {
        /**
         * Lets Java callers write ListItemViewBinding.inflate without going through Companion.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater) = ListItemViewBinding(inflater.inflate(R.layout.list_item_view, null, false))
    }
}
