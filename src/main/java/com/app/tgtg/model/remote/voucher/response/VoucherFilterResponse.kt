package com.app.tgtg.model.remote.voucher.response

import com.app.tgtg.model.remote.voucher.FilteredStore
import kotlinx.serialization.Serializable

/** The stores a voucher can be used at. */
@Serializable
data class VoucherFilterResponse(val stores: List<FilteredStore> = emptyList())
