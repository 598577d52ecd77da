/*
 * One discover bucket; a body without a bucket decodes to a Bucket whose fields are all null.
 */
package com.app.tgtg.model.remote.discover.response

import com.app.tgtg.model.remote.item.response.Item
import kotlinx.serialization.Serializable

@Serializable
data class SingleBucketResponse(val bucket: Bucket = Bucket())

@Serializable
data class Bucket(val fillerType: String? = null, val title: String? = null, val items: List<Item>? = null)
