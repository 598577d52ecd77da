/*
 * Holds the manufacturer purchase-success screen's views: a Lottie animation view, two images and
 * a parcels button, all supplied by the caller.
 */
package databinding

import android.widget.ImageView
import androidx.appcompat.widget.AppCompatButton
import androidx.constraintlayout.widget.ConstraintLayout
import com.airbnb.lottie.LottieAnimationView

class PurchaseSuccessManufacturerBinding(
    val root: ConstraintLayout,
    val animationView: LottieAnimationView,
    val btnBrowseParcels: AppCompatButton,
    val fullImage: ImageView,
    val tophalfImage: ImageView,
)
