package com.app.tgtg.model.remote.discover.request

import kotlinx.serialization.Serializable

/** Which list the discover bucket is filled with, e.g. "Favorites". */
class BucketFillerType(val fillerType: String)

@Serializable
data class SingleBucketPaging(val offset: Int, val pageSize: Int)
