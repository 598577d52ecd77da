package ui

import android.view.View
import com.app.tgtg.activities.tabmorestuff.settings.paymentdetail.vouchers.voucherdetail.VoucherDetailActivity

/** Opens the voucher's details page (the app settings' voucher link). */
class AdditionalDetailsClickListener(private val activity: VoucherDetailActivity) : View.OnClickListener {
    override fun onClick(v: View?) = activity.openUrl(activity.appSettings.voucherDetailLink)
}

/** Opens the voucher terms, on the same page as the details. */
class TermsClickListener(private val activity: VoucherDetailActivity) : View.OnClickListener {
    override fun onClick(v: View?) = activity.openUrl(activity.appSettings.voucherDetailLink)
}

/** Opens discover limited to the stores the voucher can be used at. */
class UseVoucherClickListener(private val activity: VoucherDetailActivity) : View.OnClickListener {
    override fun onClick(v: View?) = MainScreenStarter(activity).apply {
        openTab = MainScreenStarter.Tab.FORCE_SHOW_DISCOVER
        storeIds = activity.filteredStores?.mapTo(ArrayList()) { it.storeId }
    }.startScreen()
}
