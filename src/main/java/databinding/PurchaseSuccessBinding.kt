/*
 * Holds the purchase-success screen's views: title, description, image, hashtag, sharing row and
 * the two buttons, all passed in by the caller.
 */
package databinding

import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout

class PurchaseSuccessBinding(
    val btnNegative: Button,
    val btnPositive: Button,
    val description: TextView,
    val image: ImageView,
    val root: ConstraintLayout,
    val sharingLayout: LinearLayout,
    val title: TextView,
    val tvHashTag: TextView,
)
