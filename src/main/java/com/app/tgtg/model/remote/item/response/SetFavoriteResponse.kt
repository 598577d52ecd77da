/*
 * The server's confirmation of an item's new favourite state; both fields are required.
 */
package com.app.tgtg.model.remote.item.response

import kotlinx.serialization.Serializable

@Serializable
data class SetFavoriteResponse(val itemId: String, val isFavorite: Boolean)
