/*
 * Swaps the content between the phone prompt and the purchase success screen as
 * PostPurchaseViewModel's showPhonePrompt changes: true on entry only when the prompt is due and
 * the user has no phone number, false after onPhonePromptResult.
 */
package com.app.tgtg.activities.postpurchase

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import base.BaseActivity
import com.app.tgtg.activities.postpurchase.phone.PhonePromptFragment
import com.app.tgtg.activities.postpurchase.success.purchase.PurchaseSuccessFragment
import com.app.tgtg.model.remote.Order

/** The screen after a successful payment: the phone prompt when due, then PurchaseSuccessFragment. */
class PostPurchaseActivity : BaseActivity() {
    private val viewModel: PostPurchaseViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel.showPhonePrompt.observe(this) { prompt ->
            supportFragmentManager.beginTransaction()
                .replace(android.R.id.content, if (prompt) PhonePromptFragment() else PurchaseSuccessFragment())
                .commit()
        }
    }

    companion object {
        /**
         * The view model reads "isManufacturer" from these extras; a null quantity is sent as 0.
         */
        fun intent(context: Context, order: Order): Intent = Intent(context, PostPurchaseActivity::class.java)
            .putExtra("QUANTITY", order.quantity ?: 0)
            .putExtra("IS_CHARITY", order.orderType == "CHARITY")
            .putExtra("isManufacturer", order.orderType == "MANUFACTURER")
    }
}
