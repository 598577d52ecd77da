package com.app.tgtg.model.remote.voucher

import com.app.tgtg.R

/** A voucher's state with the banner that shows it: [stateString] (PENDING's takes the start date), its colours. */
enum class VoucherState(val stateString: Int, val bannerColor: Int, val textColor: Int) {
    PENDING(R.string.voucher_state_pending, R.color.voucher_banner_pending, R.color.voucher_banner_text),
    ACTIVE(R.string.voucher_state_active, R.color.voucher_banner_active, R.color.voucher_banner_text),
    USED(R.string.voucher_state_used, R.color.voucher_banner_inactive, R.color.voucher_banner_text),
    EXPIRED(R.string.voucher_state_expired, R.color.voucher_banner_inactive, R.color.voucher_banner_text)
}
