package voucherclaimed

import base.BaseActivity

/** The base of the voucher-claimed screen. */
open class VoucherClaimedBaseActivity : BaseActivity()
