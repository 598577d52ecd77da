/*
 * Finds the item screen's views once from an inflated root and exposes them as typed properties,
 * so the screen reads fields instead of calling findViewById again. The companion inflate builds
 * it from a LayoutInflater. The constructor also accepts any root that already contains these ids,
 * such as one inflated elsewhere.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.constraintlayout.motion.widget.MotionLayout
import com.app.tgtg.R
import com.app.tgtg.activities.itemview.modules.DescriptionModuleView
import com.app.tgtg.activities.itemview.modules.ItemAddressModuleView
import com.app.tgtg.activities.itemview.modules.ItemInfoModuleView
import com.app.tgtg.activities.itemview.modules.ItemRatingModuleView
import com.app.tgtg.activities.itemview.modules.NearByStoresModuleViewExp
import com.app.tgtg.activities.itemview.modules.PackagingInfoModuleView
import com.app.tgtg.activities.itemview.modules.SoldOutStateModuleView
import com.app.tgtg.customview.FavoriteIconView
import com.app.tgtg.customview.MessageBarView

/** The views of the item screen (layout item_view_view) that the screen uses. */
class ItemViewViewBinding(val root: View) {
    /**
     * All lookups run once, at construction. Assigning a platform-type null to these non-null
     * properties throws, so a root missing any id fails immediately rather than later at use.
     */
    val motionLayout: MotionLayout = root.findViewById(R.id.motionLayout)
    val ibBack: View = root.findViewById(R.id.ibBack)
    val tvStoreNameTop: TextView = root.findViewById(R.id.tvStoreNameTop)
    val itemViewFavIcon: FavoriteIconView = root.findViewById(R.id.itemViewFavIcon)
    val ibShare: View = root.findViewById(R.id.ibShare)
    /**
     * The module views from itemInfo to itemRatingModule are typed as their own custom classes, so
     * the screen can call module methods without casting.
     */
    val itemInfo: ItemInfoModuleView = root.findViewById(R.id.itemInfo)
    val soldOutState: SoldOutStateModuleView = root.findViewById(R.id.soldOutState)
    val itemAddress: ItemAddressModuleView = root.findViewById(R.id.itemAddress)
    val itemDescription: DescriptionModuleView = root.findViewById(R.id.itemDescription)
    val packagingInfo: PackagingInfoModuleView = root.findViewById(R.id.packagingInfo)
    val itemRatingModule: ItemRatingModuleView = root.findViewById(R.id.itemRatingModule)
    val messageBar: MessageBarView = root.findViewById(R.id.messageBar)
    val favoriteTooltipContainer: View = root.findViewById(R.id.favoriteTooltipContainer)
    val bottomStatus: View = root.findViewById(R.id.bottomStatus)
    val nearByStoresBottomView: View = root.findViewById(R.id.nearByStoresBottomView)
    /**
     * The nearby-stores area has two lookups: the bottom view, held only as a plain View, and the
     * expanded module, typed as NearByStoresModuleViewExp.
     */
    val nearByStoresExpView: NearByStoresModuleViewExp = root.findViewById(R.id.nearByStoresExpView)
    val btnPositive: Button = root.findViewById(R.id.btnPositive)

    companion object {
        // Inflated with a null parent, so the root's layout_ attributes from the XML are dropped,
        // and the caller must attach the returned root itself.
        fun inflate(inflater: LayoutInflater) = ItemViewViewBinding(inflater.inflate(R.layout.item_view_view, null))
    }
}
