package com.app.tgtg.model.remote.item

import java.io.Serializable

/** What a caller already knows of a store it opens (the extra "store"). */
class StoreInformation(val storeId: String?, val storeNameAndBranch: String?) : Serializable
