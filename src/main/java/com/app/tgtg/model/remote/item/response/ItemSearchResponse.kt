/*
 * One page of search results with the total count; both default to empty.
 */
package com.app.tgtg.model.remote.item.response

import kotlinx.serialization.Serializable

@Serializable
data class ItemSearchResponse(val items: List<Item> = emptyList(), val totalCount: Int = 0)
