// Stand-in backend: the in-memory state of the server and its JSON helpers.
package server

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonPrimitive
import java.time.Duration
import java.time.Instant

class User(
    val userId: String,
    var email: String,
    var countryIso: String,
    var countryCode: String,
    var name: String? = null,
    var phoneNumber: String? = null,
    var phoneCountryCode: String? = null,
    var isBusiness: Boolean = false,
    var wantsNewsletter: Boolean = false,
    var hasExpiredPaymentMethods: Boolean = false,
    var blogUrl: String? = null,
    var unusedReferrals: Int = 0,
    var loyaltyCard: LoyaltyCard? = null,
    val settings: UserSettings = UserSettings(),
    val favourites: LinkedHashSet<String> = LinkedHashSet(),
    var storeApplication: JsonObject? = null,
    var exportRequestedAt: Instant? = null,
)

class LoyaltyCard(val stamps: Int, val voucherRewardAmount: Int, val expiresAt: Instant)

class UserSettings(
    var showManufacturerItems: Boolean = false,
    var panicMessage: String? = null,
    var isUserEmailVerified: Boolean = false,
    var hasActiveEmailChangeRequest: Boolean = false,
    var phoneCountryCodeSuggestion: String? = null,
)

class Token(val userId: String, val expiresAt: Instant)

class Event(
    val type: String,
    val itemId: String?,
    val source: String?,
    val surface: String?,
    val userId: String?,
    val at: Instant,
)

class ApiError(val status: Int, val code: String, message: String) : Exception(message)

fun JsonObject.str(key: String): String? = this[key]?.jsonPrimitive?.contentOrNull

fun JsonObject.int(key: String): Int = this[key]?.jsonPrimitive?.intOrNull ?: 0

fun JsonObject.bool(key: String): Boolean = this[key]?.jsonPrimitive?.booleanOrNull ?: false

fun JsonObject.obj(key: String): JsonObject? = this[key] as? JsonObject

fun userFromSeed(o: JsonObject, start: Instant): User {
    val s = o.obj("settings") ?: JsonObject(emptyMap())
    return User(
        userId = o.str("userId")!!,
        email = o.str("email")!!,
        countryIso = o.str("countryIso")!!,
        countryCode = o.str("countryCode")!!,
        name = o.str("name"),
        phoneNumber = o.str("phoneNumber"),
        phoneCountryCode = o.str("phoneCountryCode"),
        isBusiness = o.bool("isBusiness"),
        wantsNewsletter = o.bool("wantsNewsletter"),
        hasExpiredPaymentMethods = o.bool("hasExpiredPaymentMethods"),
        blogUrl = o.str("blogUrl"),
        unusedReferrals = o.int("unusedReferrals"),
        loyaltyCard = o.obj("loyaltyCard")?.let {
            LoyaltyCard(it.int("stamps"), it.int("voucherRewardAmount"),
                start.plus(Duration.ofDays(it.int("expiresInDays").toLong())))
        },
        settings = UserSettings(
            showManufacturerItems = s.bool("showManufacturerItems"),
            panicMessage = s.str("panicMessage"),
            isUserEmailVerified = s.bool("isUserEmailVerified"),
            hasActiveEmailChangeRequest = s.bool("hasActiveEmailChangeRequest"),
            phoneCountryCodeSuggestion = s.str("phoneCountryCodeSuggestion"),
        ),
        favourites = o["favourites"]?.jsonArray.orEmpty().mapTo(LinkedHashSet()) { it.jsonPrimitive.content },
    )
}

class VoucherCode(
    val code: String,
    val name: String,
    val items: Int,
    val maxItemPrice: Int,
    val validFrom: Instant,
    val validTo: Instant,
    val storeIds: List<String>,
    val shortDescription: String?,
    var claimedBy: String?,
    val voucherId: String?,
)

class Voucher(
    val id: String,
    val userId: String,
    val name: String,
    var itemsLeft: Int,
    val maxItemPrice: Int,
    val validFrom: Instant,
    val validTo: Instant,
    val storeIds: List<String>,
    val shortDescription: String? = null,
)

fun voucherCodeFromSeed(o: JsonObject, start: Instant) = VoucherCode(
    code = o.str("code")!!,
    name = o.str("name")!!,
    items = o.int("items"),
    maxItemPrice = o.int("maxItemPrice"),
    validFrom = start.plus(Duration.ofDays(o.int("validFromDays").toLong())),
    validTo = start.plus(Duration.ofDays(o.int("validToDays").toLong())),
    storeIds = o["storeIds"]?.jsonArray.orEmpty().map { it.jsonPrimitive.content },
    shortDescription = o.str("shortDescription"),
    claimedBy = o.str("claimedBy"),
    voucherId = o.str("voucherId"),
)

/** A voucher of [userId] made from the claimed [code]. */
fun VoucherCode.toVoucher(id: String, userId: String) =
    Voucher(id, userId, name, items, maxItemPrice, validFrom, validTo, storeIds, shortDescription)

class Order(
    val orderId: String,
    val userId: String,
    val itemId: String,
    val quantity: Int,
    var state: String,
    val unitPrice: Int,
    val unitValue: Int,
    var timeOfPurchase: Instant?,
    val userAddress: JsonObject? = null,
    var voucherId: String? = null,
    var refundType: String? = null,
    val pickupStart: Instant? = null,
    val pickupEnd: Instant? = null,
    var redeemedAt: Instant? = null,
    var nameOfRedeemer: String? = null,
    var pickupDocumentHasBeenGenerated: Boolean = false,
    var rating: Int? = null,
)

/** A seed order, priced as its [item] is. */
fun orderFromSeed(o: JsonObject, item: JsonObject, start: Instant) = Order(
    orderId = o.str("orderId")!!,
    userId = o.str("userId")!!,
    itemId = o.str("itemId")!!,
    quantity = o.int("quantity"),
    state = o.str("state")!!,
    unitPrice = item.int("price"),
    unitValue = item.int("value"),
    timeOfPurchase = start.plus(Duration.ofDays(o.int("purchasedDays").toLong())),
    userAddress = o.obj("userAddress"),
    pickupStart = o.obj("pickup")?.let { start.plus(Duration.ofMinutes(it.int("start").toLong())) },
    pickupEnd = o.obj("pickup")?.let { start.plus(Duration.ofMinutes((it.int("start") + it.int("length")).toLong())) },
    redeemedAt = o["redeemedDays"]?.let { start.plus(Duration.ofDays(o.int("redeemedDays").toLong())) },
    nameOfRedeemer = o.str("nameOfRedeemer"),
    pickupDocumentHasBeenGenerated = o.bool("pickupDocumentHasBeenGenerated"),
)
