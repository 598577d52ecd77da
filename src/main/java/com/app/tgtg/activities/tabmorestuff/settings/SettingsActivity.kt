/*
 * Wires four menu rows to their screens through open, each with the same forward slide. The
 * vouchers row's expired payment breadcrumb is set in onResume, from the flag on the current user,
 * so it is read again each time the screen returns to the front.
 */
package com.app.tgtg.activities.tabmorestuff.settings

import android.content.Intent
import android.os.Bundle
import android.view.View
import app.more.MenuItemView
import app.viewbinding.ToolbarBinding
import base.BaseActivity
import com.app.tgtg.R
import com.app.tgtg.activities.tabmorestuff.settings.accountdetails.profile.ProfileActivity
import com.app.tgtg.activities.tabmorestuff.settings.hiddenstores.HiddenStoresActivity
import com.app.tgtg.activities.tabmorestuff.settings.notificationsettings.NotificationSettingsActivity
import com.app.tgtg.activities.tabmorestuff.settings.paymentdetail.vouchers.VouchersActivity
import userdata.UserDataManager

/** The account settings: account details, notifications, vouchers and hidden stores. */
class SettingsActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)
        val toolbar = ToolbarBinding.bind(findViewById(R.id.toolbar))
        toolbar.title.setText(R.string.more_stuff_settings)
        toolbar.btnBack.setOnClickListener { finish() }
        open(R.id.miAccountDetails, ProfileActivity::class.java)
        open(R.id.miNotifications, NotificationSettingsActivity::class.java)
        open(R.id.miHiddenStores, HiddenStoresActivity::class.java)
        open(R.id.miVouchers, VouchersActivity::class.java)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, not only on create, so the breadcrumb is recomputed after any
        // screen opened from here closes.
        findViewById<MenuItemView>(R.id.miVouchers).setExpiredPaymentBreadcrumb(UserDataManager.getUser().hasExpiredPaymentMethods)
    }

    /**
     * Every row starts its screen with no extras. The animation call follows startActivity so it
     * applies to that transition.
     */
    private fun open(row: Int, screen: Class<*>) = findViewById<View>(row).setOnClickListener {
        startActivity(Intent(this, screen))
        overridePendingTransition(R.anim.slide_in_from_right_to_left, R.anim.slide_out_from_right_to_left)
    }
}
