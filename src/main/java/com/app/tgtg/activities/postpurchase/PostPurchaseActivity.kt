package com.app.tgtg.activities.postpurchase

import android.content.Context
import android.content.Intent
import base.BaseActivity
import com.app.tgtg.model.remote.Order

/** The screen after a successful payment; PurchaseSuccessFragment is its content. */
class PostPurchaseActivity : BaseActivity() {
    companion object {
        fun intent(context: Context, order: Order): Intent = Intent(context, PostPurchaseActivity::class.java)
            .putExtra("QUANTITY", order.quantity ?: 0)
            .putExtra("IS_CHARITY", order.orderType == "CHARITY")
            .putExtra("isManufacturer", order.orderType == "MANUFACTURER")
    }
}
