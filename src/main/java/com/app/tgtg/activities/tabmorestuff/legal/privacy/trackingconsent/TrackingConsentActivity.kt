/*
 * Sets up the privacy settings toolbar and hands the marketing info icon to an ActionClickListener
 * built with 8 and this activity. showToolTip turns a ConsentSection into a dialog.
 */
package com.app.tgtg.activities.tabmorestuff.legal.privacy.trackingconsent

import android.app.AlertDialog
import android.os.Bundle
import android.view.View
import app.viewbinding.ToolbarBinding
import base.BaseActivity
import com.adyen.checkout.qrcode.ActionClickListener
import com.app.tgtg.R
import consent.ConsentSection

/** The privacy settings: each consent group explains itself from its info icon. */
class TrackingConsentActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tracking_consent)
        val toolbar = ToolbarBinding.bind(findViewById(R.id.toolbar))
        toolbar.title.setText(R.string.privacy_tracking_consent_title)
        toolbar.btnBack.setOnClickListener { finish() }
        findViewById<View>(R.id.ivMarketingInfo).setOnClickListener(ActionClickListener(8, this))
    }

    /**
     * The message is the section's description, a blank line, then one bulleted line per item
     * title. For example, two items A and B give "description\n\n• A\n• B". The positive button
     * has a null listener, so it only dismisses the dialog.
     */
    fun showToolTip(section: ConsentSection) {
        val items = section.items.joinToString("\n") { "• " + getString(it.title) }
        AlertDialog.Builder(this)
            .setTitle(section.header)
            .setMessage(getString(section.description) + "\n\n" + items)
            .setPositiveButton(R.string.allergens_popup_positive_button, null)
            .show()
    }
}
