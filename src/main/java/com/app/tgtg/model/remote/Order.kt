/*
 * Serializable shapes of a user's orders and of the order history grouped by month. Nearly every
 * field has a default, so a body missing any of them still decodes. Order's state, isRated and
 * overallRating are var, so they can be changed on a decoded order.
 */
package com.app.tgtg.model.remote

import com.app.tgtg.model.remote.item.PickupInterval
import com.app.tgtg.model.remote.item.Picture
import com.app.tgtg.model.remote.item.response.PackagingOptions
import com.app.tgtg.model.remote.item.response.StoreLocation
import com.app.tgtg.model.remote.order.OrderState
import com.app.tgtg.model.remote.payment.Price
import com.app.tgtg.model.remote.user.requests.UserAddress
import kotlinx.serialization.Serializable

/**
 * pickupInterval and timeOfPurchase stay plain strings next to storeTimeZone; nothing here parses
 * them.
 */
@Serializable
class Order(
    val orderId: String = "",
    val orderType: String? = null,
    var state: OrderState? = null,
    val quantity: Int? = null,
    val priceIncludingTaxes: Price? = null,
    val pickupInterval: PickupInterval? = null,
    val storeTimeZone: String? = null,
    val showSalesTaxes: Boolean = false,
    val salesTaxes: List<SalesTax>? = null,
    val priceExcludingTaxes: Price? = null,
    val totalAppliedTaxes: Price? = null,
    val timeOfPurchase: String? = null,
    val canBeRated: Boolean = false,
    var isRated: Boolean = false,
    var overallRating: Int? = null,
    val itemName: String? = null,
    val userAddress: UserAddress? = null,
    val storeName: String? = null,
    val pickupLocation: StoreLocation? = null,
    val storeId: String? = null,
    val itemCollectionInfo: String? = null,
    val isBuffet: Boolean = false,
    val buffetHandlingInstruction: String? = null,
    val foodHandlingInstruction: String? = null,
    val packagingOption: PackagingOptions? = null,
    val storeNameAndBranch: String? = null,
    val additionalOrderInformation: AdditionalOrderInformation? = null,
    val itemLogo: Picture? = null,
    val storeLogo: Picture? = null,
)

/**
 * A tax line; a missing percentage decodes as 0.0.
 */
@Serializable
class SalesTax(val taxDescription: String? = null, val taxPercentage: Double = 0.0)

/** Charity orders: who collected it, and the documents that go with it. */
@Serializable
class AdditionalOrderInformation(
    val redeemedAt: String? = null,
    val nameOfRedeemer: String? = null,
    val pickupDocumentHasBeenGenerated: Boolean? = null,
    val manifestUrl: String? = null,
    val charityItemDescription: String? = null,
)

/**
 * One month's orders; magicBagCount is 0 and orderList null when the server leaves them out.
 */
@Serializable
class MonthlyOrders(
    val month: Int? = null,
    val year: Int? = null,
    val magicBagCount: Int = 0,
    val orderList: List<Order>? = null,
)

/**
 * A body without monthlyOrders decodes to an empty history, not null.
 */
@Serializable
class OrderHistoryResponse(val monthlyOrders: List<MonthlyOrders> = emptyList())
