/*
 * Inflates the checkout order overview and resolves each of its views once, in declaration order,
 * while the binding is constructed. The private constructor leaves inflate as the only way to get
 * one, so the root is the view that inflate returned. The Google Pay button gets its own small
 * holder that keeps only that button's view.
 */
package app.viewbinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import com.app.tgtg.R

/** Binding for checkout_order_overview. */
class CheckoutOrderOverviewBinding private constructor(val root: ScrollView) {
    val ibBack: View = root.findViewById(R.id.ibBack)
    val parcelTitle: TextView = root.findViewById(R.id.parcelTitle)
    val descriptionInfo: TextView = root.findViewById(R.id.descriptionInfo)
    val priceLabel: TextView = root.findViewById(R.id.priceLabel)
    val quantityInfo: TextView = root.findViewById(R.id.quantityInfo)
    val timeField: TextView = root.findViewById(R.id.timeField)
    val deliveryDetails: TextView = root.findViewById(R.id.deliveryDetails)
    val infoEditBtn: View = root.findViewById(R.id.infoEditBtn)
    val nameTv: TextView = root.findViewById(R.id.nameTv)
    val streetName: TextView = root.findViewById(R.id.streetName)
    val streetNameTwo: TextView = root.findViewById(R.id.streetNameTwo)
    val city: TextView = root.findViewById(R.id.city)
    val emailInfo: TextView = root.findViewById(R.id.emailInfo)
    val phoneIcon: ImageView = root.findViewById(R.id.phoneIcon)
    val phoneInfo: TextView = root.findViewById(R.id.phoneInfo)
    val adressEditBtn: View = root.findViewById(R.id.adressEditBtn)
    val llPaymentMethods: LinearLayout = root.findViewById(R.id.llPaymentMethods)
    /**
     * Wrapped rather than stored bare, so callers reach the button's view through
     * btnGooglePayBlack.root.
     */
    val btnGooglePayBlack = GooglePayButtonBinding(root.findViewById(R.id.btnGooglePayBlack))
    val btnPaymentOther: Button = root.findViewById(R.id.btnPaymentOther)
    val btnBuy: Button = root.findViewById(R.id.btnBuy)

    class GooglePayButtonBinding(val root: View)

    companion object {
        // The cast needs a ScrollView back: when attachToParent is true and a parent is given,
        // inflate returns the parent, not the layout root.
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            CheckoutOrderOverviewBinding(inflater.inflate(R.layout.checkout_order_overview, parent, attachToParent) as ScrollView)
    }
}
