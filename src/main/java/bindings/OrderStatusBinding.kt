/*
 * Holds the views of the order status screen that code reaches, passed in ready made; it performs
 * no lookups of its own. The views cover the order id and status, store and collection info,
 * delivery and user contact, cancel actions, food safety, packaging, charity documents and the
 * rating view.
 */
package bindings

import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import com.app.tgtg.customview.nps_rating_view.NpsRatingView

/**
 * A caller that passes these by position must keep this exact order. Many parameters share the
 * TextView or ConstraintLayout type, so two views of the same type put in each other's place still
 * compile and end up showing the wrong content; naming the arguments avoids this.
 */
class OrderStatusBinding(
    val bigOrderId: TextView,
    val bottomMarginView: ImageView,
    val btnCancel: TextView,
    val btnNeedHelp: TextView,
    val cancelInfoIcon: ImageView,
    val cancelOrderHelpText: TextView,
    val charityDocumentTxt: TextView,
    val charityDocumentsLayout: ConstraintLayout,
    val collectionInfoLayout: ConstraintLayout,
    val deliveryAddressLayout: ConstraintLayout,
    val deliveryDetails: TextView,
    val extraInfoLayout: ConstraintLayout,
    val foodSafetyBtn: TextView,
    val foodSafetyLayout: ConstraintLayout,
    val imStatus: ImageView,
    val mnuCancelLayout: ConstraintLayout,
    val mnuItemLL: LinearLayout,
    val npsLayout: FrameLayout,
    val npsRatingView: NpsRatingView,
    val orderInfoText: TextView,
    val packagingLayout: ConstraintLayout,
    val parentLayout: LinearLayout,
    val priceContainer: LinearLayout,
    val regularCancelLayout: LinearLayout,
    val regularItemLL: LinearLayout,
    val statusCard: CardView,
    val storeAddress: TextView,
    val storeInfoLayout: ConstraintLayout,
    val tvAddress1: TextView,
    val tvAddress2: TextView,
    val tvCancelAction: TextView,
    val tvCancelInfo: TextView,
    val tvCollectDate: TextView,
    val tvCollectTime: TextView,
    val tvExtraInfo: TextView,
    val tvFoodSafety: TextView,
    val tvItemName: TextView,
    val tvOrderID: TextView,
    val tvPackaging: TextView,
    val tvPurchaseDate: TextView,
    val tvQuantityLabel: TextView,
    val tvStatus: TextView,
    val tvStoreName: TextView,
    val tvUserEmail: TextView,
    val tvUserPhone: TextView,
    val tvZipCity: TextView,
    val uncollectedMessageLayout: ConstraintLayout,
    val userEmailLayout: ConstraintLayout,
    val userPhoneLayout: ConstraintLayout,
)
