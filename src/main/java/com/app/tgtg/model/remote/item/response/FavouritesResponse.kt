package com.app.tgtg.model.remote.item.response

import kotlinx.serialization.Serializable

/** The favourites widget's list: the favourites available now, the count of all, and the server time. */
@Serializable
data class FavouritesResponse(val items: List<Item>? = null, val currentTime: String? = null, val noOfFavourites: Int? = null)
