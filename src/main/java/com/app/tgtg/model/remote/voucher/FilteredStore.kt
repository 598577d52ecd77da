package com.app.tgtg.model.remote.voucher

import kotlinx.serialization.Serializable

/** A store a voucher can be used at. */
@Serializable
data class FilteredStore(val storeId: String, val storeName: String? = null)
