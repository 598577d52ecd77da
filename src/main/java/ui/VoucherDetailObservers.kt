package ui

import android.widget.Toast
import androidx.lifecycle.Observer
import com.app.tgtg.R
import com.app.tgtg.activities.tabmorestuff.settings.paymentdetail.vouchers.voucherdetail.VoucherDetailActivity
import com.app.tgtg.model.remote.voucher.response.VoucherDetails
import com.app.tgtg.model.remote.voucher.response.VoucherFilterResponse

/** Draws the loaded voucher, then loads its stores. */
class VoucherDetailsObserver(private val activity: VoucherDetailActivity) : Observer<VoucherDetails> {
    override fun onChanged(voucher: VoucherDetails) {
        activity.bindVoucher(voucher)
        activity.viewModel.fetchVoucherFilter(voucher.id!!, voucher)
    }
}

/** A voucher that cannot be loaded closes the screen with a message. */
class VoucherErrorObserver(private val activity: VoucherDetailActivity) : Observer<Throwable> {
    override fun onChanged(error: Throwable) {
        Toast.makeText(activity, R.string.voucher_details_error, Toast.LENGTH_LONG).show()
        activity.finish()
    }
}

/** Keeps the stores the voucher can be used at. */
class VoucherFilterObserver(private val activity: VoucherDetailActivity) :
    Observer<Pair<VoucherFilterResponse, VoucherDetails>> {
    override fun onChanged(filter: Pair<VoucherFilterResponse, VoucherDetails>) {
        activity.filteredStores = filter.first.stores.toTypedArray()
    }
}
