/*
 * Serializable shapes of an item listing: the item, its information, store, rating, address and
 * state enums. Defaults let partial bodies decode, so a missing information or store becomes an
 * empty object, itemState becomes AVAILABLE and itemType becomes REGULAR. favorite is var so it
 * can be flipped on the decoded item.
 */
package com.app.tgtg.model.remote.item.response

import com.app.tgtg.model.remote.Country
import com.app.tgtg.model.remote.item.DeliveryMethod
import com.app.tgtg.model.remote.item.DynamicPriceInfo
import com.app.tgtg.model.remote.item.PickupInterval
import com.app.tgtg.model.remote.item.Picture
import com.app.tgtg.model.remote.payment.Price
import kotlinx.serialization.Serializable

@Serializable
data class Item(
    val information: ItemInformation = ItemInformation(),
    val store: Store = Store(),
    val pickupInterval: PickupInterval = PickupInterval(),
    val purchaseEnd: String? = null,
    val itemsAvailable: Int = 0,
    val itemState: ItemState = ItemState.AVAILABLE,
    var favorite: Boolean = false,
    val distance: Double = 0.0,
    val itemIsNew: Boolean = false,
    val logoPicture: Picture = Picture(),
    val itemType: String = "REGULAR",
) {
    /**
     * Returns itemType as it is, e.g. REGULAR for an item that sent none.
     */
    fun itemTypeForTrackingValue(): String = itemType
}

@Serializable
data class ItemInformation(
    val itemId: String? = null,
    val name: String? = null,
    val displayPrice: Price? = null,
    val displayValue: Price? = null,
    val averageOverallRating: AverageRating? = null,
    val packagingOption: PackagingOptions = PackagingOptions.UNKNOWN,
    val itemCategory: String? = null,
    val coverPicture: Picture = Picture(),
    val dynamicPriceInfo: DynamicPriceInfo? = null,
    val manufacturerInformation: ManufacturerInformation? = null,
)

@Serializable
data class AverageRating(val rating: Double = 0.0, val ratingCount: Int = 0)

@Serializable
data class ManufacturerInformation(val estimatedDelivery: String? = null)

@Serializable
data class Store(
    val store_id: String? = null,
    @get:JvmName("storeNameAndBranchValue") val storeNameAndBranch: String = "",
    val weCare: Boolean? = null,
    val storeLocation: StoreLocation? = null,
    val deliveryMethod: DeliveryMethod? = null,
) {
    fun getStoreNameAndBranch() = storeNameAndBranch
}

@Serializable
data class StoreLocation(val address: Address? = null)

@Serializable
data class Address(val streetAddress: String? = null, val pickupCountry: Country? = null)

/**
 * Decoded by constant name; with the shared model format an unlisted name makes decoding fail.
 */
@Serializable
enum class ItemState { INACTIVE_TODAY, AVAILABLE, SOLD_OUT }

@Serializable
enum class PackagingOptions {
    /**
     * trackingName lowercases the name, splits it on underscores and capitalises each part, so
     * ADDITIONAL_CHARGES_MAY_APPLY becomes Additional_Charges_May_Apply.
     */
    UNKNOWN, CANT_BRING_ANYTHING, BAG_ALLOWED, MUST_BRING_BAG, MUST_BRING_PACKAGING,
    ADDITIONAL_CHARGES_MAY_APPLY, ADDITIONAL_CHARGES_MANDATED;

    /** The name sent with tracked events, such as "Bag_Allowed". */
    val trackingName: String get() = name.lowercase().split('_').joinToString("_") { it.replaceFirstChar(Char::uppercase) }
}
