/*
 * Three LiveData observers for the auto refund screen. The loading observer switches both buttons
 * together. The success observer shows a toast chosen by refund type, sets RESULT_OK and finishes
 * the activity. The failure observer shows a toast chosen by error code and leaves the activity
 * open.
 */
package com.app.tgtg.activities.tabmorestuff.contactus.autorefund

import android.app.Activity
import android.view.View
import android.widget.Toast
import androidx.lifecycle.Observer
import com.app.tgtg.R
import com.app.tgtg.model.remote.support.RefundResponse
import com.app.tgtg.model.remote.support.RefundType

/** No second choice while a request runs. */
class LoadingHandler(private val activity: AutoRefundActivity) : Observer<Boolean> {
    override fun onChanged(loading: Boolean) {
        // Both buttons follow the one flag: true disables both, and false enables both again.
        activity.findViewById<View>(R.id.btnPositive).isEnabled = !loading
        activity.findViewById<View>(R.id.btnNegative).isEnabled = !loading
    }
}

/** Confirms the refund and closes the flow. */
class SuccessHandler(private val activity: AutoRefundActivity) : Observer<RefundResponse> {
    override fun onChanged(response: RefundResponse) {
        // Only CREDIT gets the credit text; every other refund type gets the manual one.
        val text = if (response.refundType == RefundType.CREDIT) R.string.auto_refund_success_credit else R.string.auto_refund_success_manual
        Toast.makeText(activity, text, Toast.LENGTH_LONG).show()
        activity.setResult(Activity.RESULT_OK)
        activity.finish()
    }
}

/**
 * Only the code "ALREADY_REFUNDED" has its own message. A null code or any other code falls back
 * to the generic error, and the activity is not finished.
 */
class FailureHandler(private val activity: AutoRefundActivity) : Observer<String?> {
    override fun onChanged(error: String?) {
        val text = if (error == "ALREADY_REFUNDED") R.string.auto_refund_error_already_refunded else R.string.generic_error_something_went_wrong
        Toast.makeText(activity, text, Toast.LENGTH_LONG).show()
    }
}
