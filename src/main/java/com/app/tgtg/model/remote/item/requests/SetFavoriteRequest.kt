/*
 * Request body that sets or clears an item's favourite mark.
 */
package com.app.tgtg.model.remote.item.requests

import kotlinx.serialization.Serializable

@Serializable
data class SetFavoriteRequest(val isFavorite: Boolean)
