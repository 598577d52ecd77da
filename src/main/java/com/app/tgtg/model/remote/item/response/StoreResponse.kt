/*
 * A store with its items; the store is required and the items default to empty.
 */
package com.app.tgtg.model.remote.item.response

import kotlinx.serialization.Serializable

@Serializable
class StoreResponse(val store: Store, val items: List<Item> = emptyList())
