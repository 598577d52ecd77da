/*
 * Shows a delivered item's name and price from the activity's EmbeddedCheckoutViewModel and
 * enables checkout once the view model reports the item loaded. Checkout puts
 * ManufacturerCheckoutFragment into its container; a purchase opens PostPurchaseActivity for the
 * order and closes this screen, and an error shows a toast with the payment failure message.
 */
package com.app.tgtg.activities.main.fragments.manufacturers

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.activity.viewModels
import base.BaseActivity
import com.app.tgtg.R
import com.app.tgtg.activities.checkout.ManufacturerCheckoutFragment
import com.app.tgtg.activities.checkout.viewmodels.EmbeddedCheckoutViewModel
import com.app.tgtg.activities.main.fragments.manufacturers.about.ManufacturerAboutActivity
import com.app.tgtg.activities.postpurchase.PostPurchaseActivity
import extensions.formatPrice

/** A delivered item with its checkout; a paid order leads to the post-purchase screen. */
class ManufacturerItemDetailsActivity : BaseActivity() {
    private val viewModel: EmbeddedCheckoutViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_manufacturer_item_details)
        val checkout = findViewById<View>(R.id.btnCheckout)
        viewModel.loaded.observe(this) { loaded ->
            val item = viewModel.item ?: return@observe
            findViewById<TextView>(R.id.tvItemName).text = item.information.name
            findViewById<TextView>(R.id.tvItemPrice).text = item.information.displayPrice.formatPrice()
            checkout.isEnabled = loaded
        }
        checkout.setOnClickListener {
            supportFragmentManager.beginTransaction().replace(R.id.checkoutContainer, ManufacturerCheckoutFragment()).commit()
        }
        findViewById<View>(R.id.btnAbout).setOnClickListener {
            startActivity(Intent(this, ManufacturerAboutActivity::class.java))
        }
        viewModel.purchase.observe(this) { order ->
            events.onNext(order)
            startActivity(PostPurchaseActivity.intent(this, order))
            // Finishing keeps back navigation from returning to the paid item.
            finish()
        }
        viewModel.error.observe(this) {
            // A null error fills the message's argument with an empty string.
            Toast.makeText(this, getString(R.string.payment_failed, it.orEmpty()), Toast.LENGTH_SHORT).show()
        }
        viewModel.load()
    }
}
