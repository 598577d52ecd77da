/*
 * Reacts to each outcome of a voucher redemption delivered as a Result. On success it starts the
 * voucher-claimed screen, passing the voucher and the IS_ONBOARDING flag this screen was opened
 * with, then closes this screen. On failure it maps the backend's error code to a message that the
 * activity shows.
 */
package addvoucher

import android.content.Intent
import androidx.lifecycle.Observer
import com.app.tgtg.R
import com.app.tgtg.activities.tabmorestuff.settings.paymentdetail.vouchers.VoucherClaimedActivity
import com.app.tgtg.activities.tabmorestuff.settings.paymentdetail.vouchers.addvoucher.AddVoucherActivity
import com.app.tgtg.model.remote.voucher.response.VoucherDetails
import network.RequestException

/** A claimed voucher opens the voucher-claimed screen in place of this one; a refused code shows why. */
class VoucherResultObserver(private val activity: AddVoucherActivity) : Observer<Result<VoucherDetails>> {
    override fun onChanged(result: Result<VoucherDetails>) {
        result.onSuccess {
            activity.startActivity(
                Intent(activity, VoucherClaimedActivity::class.java)
                    .putExtra("voucher", it)
                    .putExtra("IS_ONBOARDING", activity.intent.getBooleanExtra("IS_ONBOARDING", false))
            )
            // Finishing after the start means going back from the claimed screen does not return
            // to code entry.
            activity.finish()
        }.onFailure {
            // Only a RequestException carries a backend code. Any other failure, or an unknown
            // code, falls to the generic message. For example, the error "EXPIRED" shows
            // voucher_add_error_expired.
            activity.showErrorMessage(
                when ((it as? RequestException)?.error) {
                    "INVALID_CODE" -> R.string.voucher_add_error_invalid
                    "ALREADY_USED" -> R.string.voucher_add_error_used
                    "EXPIRED" -> R.string.voucher_add_error_expired
                    else -> R.string.voucher_add_error_generic
                }
            )
        }
    }
}
