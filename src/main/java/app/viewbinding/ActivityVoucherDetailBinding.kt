/*
 * Finds the views of the voucher detail layout once, while the binding is constructed, and keeps
 * them as fields. A nested holder does the same for the toolbar inside the layout.
 */
package app.viewbinding

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.app.tgtg.R

/** The views of the voucher-detail layout. */
class ActivityVoucherDetailBinding(val root: View) {
    /** The layout's own toolbar. */
    class Toolbar(val toolbarLayout: View) {
        /**
         * Searched inside the toolbar layout only, so a view with the same id elsewhere in the
         * screen is not picked up here.
         */
        val title: TextView = toolbarLayout.findViewById(R.id.title)
        val ivToolbarBack: View = toolbarLayout.findViewById(R.id.ivToolbarBack)
    }

    val toolbar = Toolbar(root.findViewById(R.id.toolbarLayout))
    val ivImage: ImageView = root.findViewById(R.id.ivImage)
    val tvVoucherTitle: TextView = root.findViewById(R.id.tvVoucherTitle)
    val tvStatusBanner: TextView = root.findViewById(R.id.tvStatusBanner)
    val tvDescription: TextView = root.findViewById(R.id.tvDescription)
    val tvMealCount: TextView = root.findViewById(R.id.tvMealCount)
    val tvMaxPrice: TextView = root.findViewById(R.id.tvMaxPrice)
    val tvValidDate: TextView = root.findViewById(R.id.tvValidDate)
    val btnUseVoucher: View = root.findViewById(R.id.btnUseVoucher)
    val tvViewAdditionalDetails: View = root.findViewById(R.id.tvViewAdditionalDetails)
    val tvTermsLink: View = root.findViewById(R.id.tvTermsLink)

    companion object {
        // Inflates with no parent and unattached, so the layout root gets no layout params from a
        // container and is returned detached.
        @JvmStatic
        fun inflate(inflater: LayoutInflater) =
            ActivityVoucherDetailBinding(inflater.inflate(R.layout.activity_voucher_detail, null, false))
    }
}
