/*
 * Shows the explanation of delivered items, with the done button's clicks handed to an
 * ActionClickListener built for this activity.
 */
package com.app.tgtg.activities.main.fragments.manufacturers.about

import android.os.Bundle
import analytics.Analytics
import base.BaseActivity
import com.adyen.checkout.qrcode.ActionClickListener
import com.app.tgtg.R

/** Explains delivered items; done closes it. */
class ManufacturerAboutActivity : BaseActivity() {
    val eventTrackingManager = Analytics

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_manufacturer_about)
        findViewById<android.view.View>(R.id.btnDone).setOnClickListener(ActionClickListener(4, this))
    }
}
