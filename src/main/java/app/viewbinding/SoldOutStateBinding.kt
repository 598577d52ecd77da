/*
 * Holds a sold-out overlay's favourite icon, its container, next sale time and root, as passed in.
 */
package app.viewbinding

import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.app.tgtg.customview.FavoriteIconView

class SoldOutStateBinding(
    val clSoldOutFavView: ConstraintLayout,
    val ibSoldOutFavorite: FavoriteIconView,
    val nextSaleStartTime: TextView,
    val root: RelativeLayout,
)
