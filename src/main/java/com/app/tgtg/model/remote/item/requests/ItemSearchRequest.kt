package com.app.tgtg.model.remote.item.requests

import kotlinx.serialization.Serializable

/** The discover search: around a point, within a radius, with the applied filter. */
@Serializable
data class ItemSearchRequest(
    val latitude: Double?,
    val longitude: Double?,
    val radiusKm: Double?,
    val filter: SearchFilter,
    val offset: Int,
    val pageSize: Int,
)

/** The search filter; the default filters nothing. */
@Serializable
data class SearchFilter(
    val hideSoldOut: Boolean = false,
    val collectionDays: List<String> = emptyList(),
    val collectionTimes: List<Float> = listOf(0f, 24f),
    val categories: List<String> = emptyList(),
    val dietTypes: List<String> = emptyList(),
    val storeIds: List<String> = emptyList(),
)
