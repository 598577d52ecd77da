package com.app.tgtg.model.remote.item.response

import kotlinx.serialization.Serializable

/** Available items of other stores, offered when an item can't be reserved. */
@Serializable
data class SuggestionsResponse(val itemList: List<Item> = emptyList())
