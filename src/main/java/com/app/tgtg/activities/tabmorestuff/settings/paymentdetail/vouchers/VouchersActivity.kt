/*
 * Lists the user's vouchers, one text row each, reloaded from the voucher repository every time
 * the screen resumes. onCreate only wires the toolbar. onResume starts the load in the lifecycle
 * scope and hands a successful list to showVouchers, which rebuilds all rows and the empty-state
 * text. Tapping a row opens VoucherDetailActivity with that voucher.
 */
package com.app.tgtg.activities.tabmorestuff.settings.paymentdetail.vouchers

import android.content.Intent
import android.os.Bundle
import android.text.format.DateUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import app.navigation.AppHelpers
import base.AppInstances
import base.BaseActivity
import com.app.tgtg.R
import com.app.tgtg.activities.tabmorestuff.settings.paymentdetail.vouchers.voucherdetail.VoucherDetailActivity
import com.app.tgtg.model.remote.voucher.response.VoucherDetails
import kotlinx.coroutines.launch
import utils.DateFormatter
import viewbinding.ToolbarBinding

/** The user's vouchers, one row each (name and state); a row opens its details, the toolbar action adds one. */
class VouchersActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_vouchers)
        val toolbar = ToolbarBinding.bind(findViewById(R.id.toolbar))
        toolbar.tvToolbarTitle.setText(R.string.settings_vouchers)
        toolbar.ivToolbarBack.setOnClickListener { finish() }
        toolbar.ibAction.setImageResource(android.R.drawable.ic_input_add)
        toolbar.ibAction.contentDescription = getString(R.string.voucher_add_title)
        // Opens the add-voucher flow, passing an empty string and false.
        toolbar.ibAction.setOnClickListener { AppHelpers.openAddVoucher(this, "", false) }
    }

    // Loaded on every return, so a voucher claimed meanwhile shows.
    override fun onResume() {
        super.onResume()
        // A failed load shows nothing new; the rows from the previous load, if any, stay as they
        // are.
        lifecycleScope.launch { AppInstances.voucherRepository.getVouchers().onSuccess(::showVouchers) }
    }

    private fun showVouchers(vouchers: List<VoucherDetails>) {
        val list = findViewById<LinearLayout>(R.id.voucherList)
        // Without clearing, each resume would append another copy of every row.
        list.removeAllViews()
        findViewById<View>(R.id.tvEmpty).isVisible = vouchers.isEmpty()
        for (voucher in vouchers) {
            val row = layoutInflater.inflate(R.layout.help_topic_row, list, false) as TextView
            // validFrom is parsed by DateFormatter and shown as a date only, without the time; it
            // fills the state text's placeholder.
            val from = DateUtils.formatDateTime(this, DateFormatter.parseDate(voucher.validFrom), DateUtils.FORMAT_SHOW_DATE)
            row.text = getString(R.string.vouchers_row, voucher.name, voucher.state?.let { getString(it.stateString, from) })
            row.setOnClickListener {
                // The voucher object itself travels as the "voucher" extra, with "show_button" set
                // to true.
                startActivity(Intent(this, VoucherDetailActivity::class.java).putExtra("voucher", voucher).putExtra("show_button", true))
            }
            list.addView(row)
        }
    }
}
