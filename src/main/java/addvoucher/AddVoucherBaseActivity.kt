package addvoucher

import base.BaseActivity

/** The base of the add-voucher screen. */
open class AddVoucherBaseActivity : BaseActivity()
