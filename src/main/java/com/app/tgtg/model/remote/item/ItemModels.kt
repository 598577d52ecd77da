package com.app.tgtg.model.remote.item

import kotlinx.serialization.Serializable

@Serializable
data class LatLngInfo(val latitude: Double, val longitude: Double)

@Serializable
data class PickupInterval(val intervalStart: String? = null, val intervalEnd: String? = null)

@Serializable
data class Picture(val currentUrl: String? = null)

/** Present (as an empty object) when the item's price changes during the day. */
@Serializable
class DynamicPriceInfo

@Serializable
enum class DeliveryMethod { HOME, PICKUP, HOME_AND_PICKUP }
