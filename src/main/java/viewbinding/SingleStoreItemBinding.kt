/*
 * Wraps an inflated single_store_item view and looks up each of its child views by id once, when
 * the binding is created. The constructor is private, so inflate is the only way to get one, and
 * callers then read these fields instead of searching the view tree on every bind.
 */
package viewbinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.app.tgtg.R
import com.app.tgtg.customview.FavoriteIconView

/** Binding for single_store_item. */
class SingleStoreItemBinding private constructor(val root: View) {
    /**
     * Property initializers run in declaration order inside the constructor, so each of these ids
     * must be findable under root at that moment.
     */
    val cvStore: View = root.findViewById(R.id.cvStore)
    val ivStoreCoverImage: ImageView = root.findViewById(R.id.ivStoreCoverImage)
    val gradient: View = root.findViewById(R.id.gradient)
    val ivStoreLogo: ImageView = root.findViewById(R.id.ivStoreLogo)
    val tvNew: View = root.findViewById(R.id.tvNew)
    val favIcon: FavoriteIconView = root.findViewById(R.id.favIcon)
    val stockLayout: View = root.findViewById(R.id.stockLayout)
    val tvStockText: TextView = root.findViewById(R.id.tvStockText)
    val storeName: TextView = root.findViewById(R.id.storeName)
    val itemName: TextView = root.findViewById(R.id.itemName)
    val tvPickupTimes: TextView = root.findViewById(R.id.tvPickupTimes)
    val ratingIcon: View = root.findViewById(R.id.ratingIcon)
    val itemRating: TextView = root.findViewById(R.id.itemRating)
    val distanceSeparator: View = root.findViewById(R.id.distanceSeparator)
    val space: View = root.findViewById(R.id.space)
    val distance: TextView = root.findViewById(R.id.distance)
    val tvOldPrice: TextView = root.findViewById(R.id.tvOldPrice)
    val tvPrice: TextView = root.findViewById(R.id.tvPrice)

    companion object {
        // parent is passed through to LayoutInflater for layout params and may be null;
        // attachToParent is handed over as attachToRoot.
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            SingleStoreItemBinding(inflater.inflate(R.layout.single_store_item, parent, attachToParent))
    }
}
