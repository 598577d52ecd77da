// Stand-in for the app's backend (not available here): an in-memory HTTP server on 127.0.0.1 doing the
// real work on its seed data (stubs/server/seed.json), per the contract in shared/gaps/server.md.
package server

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.time.Clock
import java.time.Duration
import java.time.Instant
import java.time.temporal.ChronoUnit
import java.util.UUID
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.double
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put

class BackendServer(seedFile: File = File("stubs/server/seed.json"), private val clock: Clock = Clock.systemUTC()) {

    private class Route(val method: String, path: String, val open: Boolean, val handle: (Call) -> Reply) {
        val pattern = path.trim('/').split('/')
    }

    private class Call(
        val params: Map<String, String>,
        val query: Map<String, String>,
        private val bodyText: String,
        val user: User?,
    ) {
        val me: User get() = user!!

        fun body(): JsonObject = try {
            Json.parseToJsonElement(bodyText) as? JsonObject
        } catch (e: SerializationException) {
            null
        } ?: throw ApiError(400, "BAD_REQUEST", "The body is not a JSON object")
    }

    private class Reply(val status: Int, val body: String = "", val type: String = "application/json; charset=utf-8")

    private val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
    /**
     * All accounts, orders, vouchers and stock come from the seed file and change only in memory,
     * so every new instance starts again from the seed.
     */
    private val seed = Json.parseToJsonElement(seedFile.readText()).jsonObject
    private val startedAt = clock.instant()

    private val constants = seed.obj("constants")!!
    private val currency = constants.str("currency")!!
    private val decimals = constants.int("decimals")
    private val tokenTtl = constants.int("tokenTtlSeconds").toLong()

    private val appSettings = seed.obj("appSettings")!!
    private val pages = seed.obj("pages")!!.mapValues { it.value.jsonPrimitive.content }
    private val countries = seed["countries"]!!.jsonArray
    private val stores = seed["stores"]!!.jsonArray.associateByTo(LinkedHashMap()) { it.jsonObject.str("storeId")!! }
    private val items = seed["items"]!!.jsonArray.associateByTo(LinkedHashMap()) { it.jsonObject.str("itemId")!! }
    private val users = seed["users"]!!.jsonArray.map { userFromSeed(it.jsonObject, startedAt) }
        .associateByTo(LinkedHashMap()) { it.userId }
    private var nextUserNumber = users.keys.maxOf { it.removePrefix("u").toInt() } + 1
    private val tokens = HashMap<String, Token>()
    private val refreshTokens = HashMap<String, String>()
    private val events = ArrayList<Event>()
    private var paymentAuthorised = false
    private val voucherCodes = seed["voucherCodes"]!!.jsonArray.map { voucherCodeFromSeed(it.jsonObject, startedAt) }
        .associateBy { it.code }
    private val vouchers = voucherCodes.values.filter { it.voucherId != null }
        .map { it.toVoucher(it.voucherId!!, it.claimedBy!!) }.associateByTo(LinkedHashMap()) { it.id }
    private var nextVoucherNumber = 1
    private val orders = seed["orders"]!!.jsonArray.map { it.jsonObject }
        .map { orderFromSeed(it, item(it.str("itemId")!!), startedAt) }.associateByTo(LinkedHashMap()) { it.orderId }
    private var nextOrderNumber = orders.keys.maxOf { it.removePrefix("order-").toInt() } + 1

    private val routes = listOf(
        Route("POST", "/api/auth/email", open = true, ::signIn),
        Route("GET", "/api/app/settings", open = true) { Reply(200, withBase(appSettings.toString())) },
        Route("POST", "/api/events", open = true, ::addEvent),
        Route("GET", "/pages/{name}", open = true, ::page),
        Route("GET", "/api/users/me", open = false) { json(userResponse(it.me)) },
        Route("DELETE", "/api/users/me", open = false, ::deleteMe),
        Route("PUT", "/api/users/me/notifications", open = false, ::setNotifications),
        Route("POST", "/api/vouchers/redeem", open = false, ::redeemVoucher),
        Route("GET", "/api/vouchers", open = false) { call ->
            json(JsonArray(vouchers.values.filter { it.userId == call.me.userId }.map(::voucherJson)))
        },
        Route("GET", "/api/vouchers/{voucherId}", open = false) { json(voucherJson(voucherOf(it))) },
        Route("GET", "/api/vouchers/{voucherId}/stores", open = false, ::voucherStores),
        Route("GET", "/api/users/me/page", open = false, ::mePage),
        Route("GET", "/api/items/{itemId}", open = false) { json(itemJson(knownItem(it), it.me, it.point())) },
        Route("GET", "/api/items/{itemId}/suggestions", open = false, ::suggestions),
        Route("PUT", "/api/items/{itemId}/favorite", open = false, ::setFavorite),
        Route("GET", "/api/countries", open = false) { json(countries) },
        Route("PUT", "/api/users/me", open = false, ::updateMe),
        Route("POST", "/api/users/me/store-conversion", open = false, ::convertToStore),
        Route("POST", "/api/users/me/data-export", open = false, ::dataExport),
        Route("POST", "/api/orders/{orderId}/refund", open = false, ::refund),
        Route("GET", "/api/payment-methods", open = false, ::paymentMethods),
        Route("POST", "/api/orders", open = false, ::createOrder),
        Route("POST", "/api/orders/{orderId}/pay", open = false, ::pay),
        Route("POST", "/api/orders/{orderId}/cancel", open = false, ::cancelOrder),
        Route("GET", "/api/stores/{storeId}", open = false, ::storeView),
        Route("GET", "/api/orders", open = false, ::orderHistory),
        Route("GET", "/api/orders/{orderId}", open = false) { json(orderJson(read(orderOf(it)))) },
        Route("POST", "/api/orders/{orderId}/redeem", open = false, ::redeemOrder),
        Route("POST", "/api/orders/{orderId}/rating", open = false, ::rateOrder),
        Route("GET", "/api/orders/{orderId}/pickup-document", open = false, ::pickupDocument),
        Route("GET", "/api/orders/{orderId}/documents/{type}", open = true, ::orderDocument),
        Route("GET", "/api/help/topics", open = false) { call ->
            json(JsonArray(seed["helpTopics"]!!.jsonArray.filter { call.query["type"]?.equals(it.jsonObject.str("type")) ?: true }))
        },
        Route("POST", "/api/items/search", open = false, ::search),
        Route("POST", "/api/discover/bucket", open = false, ::bucket),
        Route("GET", "/api/favorites", open = false, ::favorites),
        Route("POST", "/api/feedback", open = false, ::addFeedback),
    )

    init {
        http.createContext("/") { exchange ->
            try {
                respond(exchange, dispatch(exchange))
            } finally {
                exchange.close()
            }
        }
    }

    fun start() = http.start()

    fun stop() = http.stop(0)

    fun baseUrl(): String = "http://127.0.0.1:${http.address.port}/"

    @Synchronized
    fun setPaymentAuthorised(authorised: Boolean) {
        paymentAuthorised = authorised
    }

    /** The types of the events received so far, oldest first (read only). */
    @Synchronized
    fun eventTypes(): List<String> = events.map { it.type }

    /** The events received so far, oldest first (read only). */
    @Synchronized
    fun eventLog(): List<Event> = events.toList()

    private val feedback = ArrayList<Triple<String, String, java.time.Instant>>()

    /** The feedback received so far as (user id, rating, time), oldest first (read only). */
    @Synchronized
    fun feedbackLog(): List<Triple<String, String, java.time.Instant>> = feedback.toList()

    // E35
    private fun addFeedback(call: Call): Reply {
        val rating = call.body().str("rating")
        if (rating !in listOf("SAD", "NEUTRAL", "HAPPY")) throw ApiError(400, "BAD_REQUEST", "Unknown rating")
        feedback += Triple(call.me.userId, rating!!, now())
        return Reply(204)
    }

    /** The state of an order (read only). */
    @Synchronized
    fun orderState(orderId: String?): String? = orders[orderId]?.state

    @Synchronized
    fun revokeTokens(userId: String) {
        tokens.values.removeIf { it.userId == userId }
        refreshTokens.values.removeIf { it == userId }
    }

    /** The store application [userId] has sent, if any (read only). */
    @Synchronized
    fun storeApplication(userId: String): JsonObject? = users[userId]?.storeApplication

    @Synchronized
    private fun dispatch(exchange: HttpExchange): Reply = try {
        val path = exchange.requestURI.path.trim('/').split('/')
        var params: Map<String, String>? = null
        val route = routes.firstOrNull { r ->
            r.method == exchange.requestMethod && match(r.pattern, path)?.also { params = it } != null
        } ?: throw ApiError(404, "NOT_FOUND", "No such route")
        val user = caller(exchange.requestHeaders.getFirst("Authorization"))
        if (!route.open && user == null) throw ApiError(401, "UNAUTHORIZED", "Sign in again")
        val body = exchange.requestBody.readBytes().decodeToString()
        route.handle(Call(params!!, query(exchange.requestURI.rawQuery), body, user))
    } catch (e: ApiError) {
        Reply(e.status, buildJsonObject { put("error", e.code); put("message", e.message) }.toString())
    } catch (e: Exception) {
        Reply(500, buildJsonObject { put("error", "INTERNAL"); put("message", e.toString()) }.toString())
    }

    private fun respond(exchange: HttpExchange, reply: Reply) {
        val bytes = reply.body.toByteArray()
        if (bytes.isNotEmpty()) exchange.responseHeaders.set("Content-Type", reply.type)
        exchange.sendResponseHeaders(reply.status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) exchange.responseBody.write(bytes)
    }

    private fun match(pattern: List<String>, path: List<String>): Map<String, String>? {
        if (pattern.size != path.size) return null
        val params = HashMap<String, String>()
        for ((p, s) in pattern.zip(path)) {
            if (p.startsWith("{")) params[p.trim('{', '}')] = s else if (p != s) return null
        }
        return params
    }

    private fun query(raw: String?): Map<String, String> = raw.orEmpty().split('&').filter { it.isNotEmpty() }
        .associate { it.substringBefore('=').decoded() to it.substringAfter('=', "").decoded() }

    private fun String.decoded() = URLDecoder.decode(this, Charsets.UTF_8)

    private fun caller(header: String?): User? {
        val token = header?.let { tokens[it.removePrefix("Bearer ").trim()] } ?: return null
        return if (clock.instant() < token.expiresAt) users[token.userId] else null
    }

    private fun now(): Instant = clock.instant()

    private fun iso(instant: Instant) = instant.truncatedTo(ChronoUnit.SECONDS).toString()

    private fun withBase(text: String) = text.replace("{base}", baseUrl().trimEnd('/'))

    private fun json(body: JsonElement) = Reply(200, body.toString())

    private fun price(minorUnits: Int) = buildJsonObject {
        put("currency", currency)
        put("minorUnits", minorUnits)
        put("decimals", decimals)
    }

    private fun userJson(u: User) = buildJsonObject {
        put("userId", u.userId)
        put("name", u.name)
        put("email", u.email)
        put("phoneNumber", u.phoneNumber)
        put("phoneCountryCode", u.phoneCountryCode)
        put("countryCode", u.countryCode)
        put("countryIso", u.countryIso)
        put("isBusiness", u.isBusiness)
        put("wantsNewsletter", u.wantsNewsletter)
        put("hasExpiredPaymentMethods", u.hasExpiredPaymentMethods)
        put("blogUrl", u.blogUrl?.let(::withBase))
        put("mobileUserLoyaltyCard", u.loyaltyCard?.let {
            buildJsonObject {
                put("voucherRewardAmount", price(it.voucherRewardAmount))
                put("stamps", it.stamps)
                put("expiresAt", iso(it.expiresAt))
            }
        } ?: JsonNull)
    }

    private fun settingsJson(u: User) = buildJsonObject {
        put("showManufacturerItems", u.settings.showManufacturerItems)
        put("panicMessage", u.settings.panicMessage)
        put("isUserEmailVerified", u.settings.isUserEmailVerified)
        put("hasActiveEmailChangeRequest", u.settings.hasActiveEmailChangeRequest)
        put("phoneCountryCodeSuggestion", u.settings.phoneCountryCodeSuggestion)
        put("isBusiness", u.isBusiness)
    }

    private fun userResponse(u: User) = buildJsonObject {
        put("user", userJson(u))
        put("settings", settingsJson(u))
    }

    // E1
    private fun signIn(call: Call): Reply {
        val email = call.body().str("email").orEmpty().trim().lowercase()
        if (!EMAIL.matches(email)) throw ApiError(400, "INVALID_EMAIL", "Not an e-mail address")
        val user = users.values.firstOrNull { it.email == email } ?: newUser(email)
        val access = UUID.randomUUID().toString()
        val refresh = UUID.randomUUID().toString()
        tokens[access] = Token(user.userId, now().plusSeconds(tokenTtl))
        refreshTokens[refresh] = user.userId
        return json(buildJsonObject {
            put("accessToken", access)
            put("refreshToken", refresh)
            put("accessTokenTtlSeconds", tokenTtl)
            put("user", userJson(user))
            put("settings", settingsJson(user))
        })
    }

    private fun newUser(email: String): User {
        val country = constants.str("defaultCountryIso")!!
        val user = User("u${nextUserNumber++}", email, countryIso = country, countryCode = country)
        users[user.userId] = user
        return user
    }

    // E3
    private fun addEvent(call: Call): Reply {
        val body = call.body()
        val type = body.str("type")
        if (type != "APP_FOREGROUND" && type != "IMPRESSION") throw ApiError(400, "UNKNOWN_EVENT", "Unknown event type")
        val itemId = body.str("itemId")
        if (type == "IMPRESSION" && itemId !in items) throw ApiError(404, "ITEM_NOT_FOUND", "No such item")
        events += Event(type, itemId, body.str("source"), body.str("surface"), call.user?.userId, now())
        return Reply(204)
    }

    // E4
    private fun page(call: Call): Reply {
        val html = pages[call.params["name"]] ?: throw ApiError(404, "NOT_FOUND", "No such page")
        return Reply(200, html, "text/html; charset=utf-8")
    }

    // E10
    private fun deleteMe(call: Call): Reply {
        val user = call.me
        if (user.isBusiness) throw ApiError(409, "BUSINESS_ACCOUNT", "A business account cannot be deleted here")
        users.remove(user.userId)
        vouchers.values.removeIf { it.userId == user.userId }
        revokeTokens(user.userId)
        return Reply(204)
    }

    // E7
    private fun setNotifications(call: Call): Reply {
        val enabled = call.body()["enabled"]?.jsonPrimitive?.booleanOrNull
            ?: throw ApiError(400, "BAD_REQUEST", "enabled must be true or false")
        call.me.wantsNewsletter = enabled
        return json(userResponse(call.me))
    }

    /** USED when no items are left, else EXPIRED, PENDING or ACTIVE by its dates. */
    private fun voucherState(v: Voucher) = when {
        v.itemsLeft == 0 -> "USED"
        now() > v.validTo -> "EXPIRED"
        now() < v.validFrom -> "PENDING"
        else -> "ACTIVE"
    }

    private fun voucherJson(v: Voucher) = buildJsonObject {
        put("id", v.id)
        put("name", v.name)
        put("state", voucherState(v))
        put("validFrom", iso(v.validFrom))
        put("validTo", iso(v.validTo))
        put("shortDescription", v.shortDescription)
        put("itemsLeft", v.itemsLeft)
        put("maxItemPrice", price(v.maxItemPrice))
    }

    private fun voucherOf(call: Call): Voucher = vouchers[call.params["voucherId"]]?.takeIf { it.userId == call.me.userId }
        ?: throw ApiError(404, "VOUCHER_NOT_FOUND", "No such voucher")

    // E32
    private fun redeemVoucher(call: Call): Reply {
        val code = voucherCodes[call.body().str("code").orEmpty().trim().uppercase()]
            ?: throw ApiError(404, "INVALID_CODE", "No such voucher code")
        if (code.claimedBy != null) throw ApiError(409, "ALREADY_USED", "The code has been used")
        if (now() > code.validTo) throw ApiError(409, "EXPIRED", "The code has expired")
        code.claimedBy = call.me.userId
        val voucher = code.toVoucher("v${nextVoucherNumber++}", call.me.userId)
        vouchers[voucher.id] = voucher
        return Reply(201, voucherJson(voucher).toString())
    }

    // E34
    private fun voucherStores(call: Call): Reply {
        val ids = voucherOf(call).storeIds.ifEmpty {
            stores.values.filter { it.jsonObject.str("kind") == "REGULAR" }.map { it.jsonObject.str("storeId")!! }
        }
        return json(buildJsonObject {
            put("stores", JsonArray(ids.map { id ->
                buildJsonObject {
                    put("storeId", id)
                    put("storeName", stores[id]?.jsonObject?.str("name"))
                }
            }))
        })
    }

    // E8
    private fun mePage(call: Call): Reply {
        val user = call.me
        val counted = orders.values.filter { it.userId == user.userId && it.state in COUNTED }
        val bags = counted.sumOf { it.quantity }
        val saved = counted.sumOf { (it.unitValue - it.unitPrice) * it.quantity }
        return json(buildJsonObject {
            put("impact", buildJsonObject {
                put("magicBagCount", bags)
                put("moneySaved", price(saved))
                put("co2eSaved", bags * constants["co2ePerBagKg"]!!.jsonPrimitive.double)
            })
            put("userReferralResponse", buildJsonObject {
                put("isUserQualifiesForReferral", !user.isBusiness && counted.isNotEmpty())
                put("unusedReferrals", user.unusedReferrals)
            })
        })
    }

    private fun knownItem(call: Call): String =
        call.params["itemId"]!!.takeIf { it in items } ?: throw ApiError(404, "ITEM_NOT_FOUND", "No such item")

    /** The caller's position from the query, when both coordinates are given. */
    private fun Call.point(): Pair<Double, Double>? {
        val latitude = query["latitude"]?.toDoubleOrNull() ?: return null
        return query["longitude"]?.toDoubleOrNull()?.let { latitude to it }
    }

    private fun item(id: String) = items[id]!!.jsonObject

    private fun storeOf(item: JsonObject) = stores[item.str("storeId")]!!.jsonObject

    private fun minutesFromStart(minutes: Int): Instant = startedAt.plus(Duration.ofMinutes(minutes.toLong()))

    private fun pickupEnd(item: JsonObject): Instant? =
        item.obj("pickup")?.let { minutesFromStart(it.int("start") + it.int("length")) }

    // §6.2: not inactive today, in stock and the pickup end not passed
    private fun availableNow(item: JsonObject): Boolean =
        !item.bool("inactiveToday") && item.int("itemsAvailable") > 0 && pickupEnd(item)?.let { now() < it } ?: true

    private fun distanceKm(from: Pair<Double, Double>?, store: JsonObject): Double {
        from ?: return 0.0
        val lat1 = Math.toRadians(from.first)
        val lat2 = Math.toRadians(store["latitude"]!!.jsonPrimitive.content.toDouble())
        val dLat = lat2 - lat1
        val dLon = Math.toRadians(store["longitude"]!!.jsonPrimitive.content.toDouble() - from.second)
        val a = Math.sin(dLat / 2).let { it * it } + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2).let { it * it }
        return 2 * 6371.0 * Math.asin(Math.sqrt(a))
    }

    // E14 and every item in a list: the Item of server.md §5.2, seen by the caller from [from]
    private fun itemJson(id: String, user: User?, from: Pair<Double, Double>?): JsonObject {
        val item = item(id)
        val store = storeOf(item)
        val pickup = item.obj("pickup")
        val ratings = store.int("ratingCount")
        return buildJsonObject {
            put("information", buildJsonObject {
                put("itemId", id)
                put("name", item.str("name"))
                put("displayPrice", price(item.int("price")))
                put("displayValue", price(item.int("value")))
                if (ratings > 0) put("averageOverallRating", buildJsonObject {
                    put("rating", store.int("ratingSum").toDouble() / ratings)
                    put("ratingCount", ratings)
                })
                put("packagingOption", item.str("packagingOption"))
                put("itemCategory", item.str("category"))
                put("coverPicture", buildJsonObject { put("currentUrl", withBase("{base}/img/$id.png")) })
                if (item.bool("dynamicPrice")) put("dynamicPriceInfo", JsonObject(emptyMap()))
                item.str("estimatedDelivery")?.let {
                    put("manufacturerInformation", buildJsonObject { put("estimatedDelivery", it) })
                }
            })
            put("store", buildJsonObject {
                put("store_id", store.str("storeId"))
                put("storeNameAndBranch", store.str("name") + " - " + store.str("branch"))
                put("weCare", store["weCare"]?.jsonPrimitive?.booleanOrNull)
                put("storeLocation", buildJsonObject {
                    put("address", buildJsonObject {
                        put("streetAddress", store.str("streetAddress"))
                        put("pickupCountry", countries.first { it.jsonObject.str("isoCode") == store.str("countryIso") })
                    })
                })
                put("deliveryMethod", store.str("deliveryMethod"))
            })
            put("pickupInterval", buildJsonObject {
                put("intervalStart", pickup?.let { iso(minutesFromStart(it.int("start"))) })
                put("intervalEnd", pickupEnd(item)?.let(::iso))
            })
            put("purchaseEnd", pickupEnd(item)?.let(::iso))
            put("itemsAvailable", item.int("itemsAvailable"))
            put("itemState", when {
                item.bool("inactiveToday") -> "INACTIVE_TODAY"
                item.int("itemsAvailable") == 0 -> "SOLD_OUT"
                else -> "AVAILABLE"
            })
            put("favorite", user?.favourites?.contains(id) == true)
            put("distance", distanceKm(from, store))
            put("itemIsNew", item.bool("itemIsNew"))
            put("logoPicture", buildJsonObject { put("currentUrl", withBase("{base}/img/${store.str("storeId")}.png")) })
            put("itemType", item.str("itemType"))
        }
    }

    // E15
    private fun suggestions(call: Call): Reply {
        val shown = item(knownItem(call))
        val from = call.point()
        val list = items.keys.map { it to item(it) }
            .filter { (_, it) -> it.str("storeId") != shown.str("storeId") && it.str("itemType") == "REGULAR" && availableNow(it) }
            .sortedWith(compareBy({ distanceKm(from, storeOf(it.second)) }, { it.first }))
            .take(constants.int("suggestionsLimit"))
        return json(buildJsonObject { put("itemList", JsonArray(list.map { itemJson(it.first, call.me, from) })) })
    }

    // E16
    private fun setFavorite(call: Call): Reply {
        val id = knownItem(call)
        val favorite = call.body()["isFavorite"]?.jsonPrimitive?.booleanOrNull
            ?: throw ApiError(400, "BAD_REQUEST", "isFavorite is required")
        if (favorite) call.me.favourites += id else call.me.favourites -= id
        return json(buildJsonObject {
            put("itemId", id)
            put("isFavorite", favorite)
        })
    }

    private fun countryOf(iso: String?) = countries.firstOrNull { it.jsonObject.str("isoCode") == iso }
        ?: throw ApiError(400, "UNKNOWN_COUNTRY", "No such country")

    // E6
    private fun updateMe(call: Call): Reply {
        val body = call.body()
        val user = call.me
        body.str("email")?.trim()?.lowercase()?.let { email ->
            if (!EMAIL.matches(email)) throw ApiError(400, "INVALID_EMAIL", "Not an e-mail address")
            if (users.values.any { it.email == email && it !== user }) throw ApiError(409, "EMAIL_TAKEN", "The e-mail is in use")
            user.email = email
        }
        body.str("countryIso")?.let { countryOf(it); user.countryIso = it; user.countryCode = it }
        if ("name" in body) user.name = body.str("name")?.takeIf { it.isNotBlank() }
        if ("phoneNumber" in body) user.phoneNumber = body.str("phoneNumber")
        if ("phoneCountryCode" in body) user.phoneCountryCode = body.str("phoneCountryCode")
        return json(userResponse(user))
    }

    // E11
    private fun convertToStore(call: Call): Reply {
        val body = call.body()
        val user = call.me
        val storeName = body.str("storeName")?.trim().orEmpty()
        if (storeName.isEmpty()) throw ApiError(400, "STORE_NAME_REQUIRED", "The store needs a name")
        countryOf(body.str("countryIso"))
        if (user.isBusiness) throw ApiError(409, "ALREADY_BUSINESS", "The account is a store account already")
        user.isBusiness = true
        user.storeApplication = buildJsonObject {
            put("storeName", storeName)
            put("email", body.str("email"))
            put("phone", body.str("phoneNumber"))
            put("countryIso", body.str("countryIso"))
        }
        return json(userResponse(user))
    }

    // E9
    private fun dataExport(call: Call): Reply {
        val last = call.me.exportRequestedAt
        if (last != null && now() < last.plus(1, ChronoUnit.DAYS)) {
            throw ApiError(409, "ALREADY_REQUESTED", "An export was requested in the last 24 hours")
        }
        call.me.exportRequestedAt = now()
        return Reply(202, buildJsonObject { put("requestedAt", iso(now())) }.toString())
    }

    // E28
    private fun refund(call: Call): Reply {
        val order = orderOf(call)
        if (order.refundType != null) throw ApiError(409, "ALREADY_REFUNDED", "The order has been refunded")
        if (order.state !in REFUNDABLE) throw ApiError(409, "NOT_REFUNDABLE", "The order cannot be refunded")
        val type = call.body().str("refundType")
        if (type != "CREDIT" && type != "MANUAL") throw ApiError(400, "BAD_REQUEST", "refundType must be CREDIT or MANUAL")
        order.state = "REFUNDED_OR_CANCELLED"
        order.refundType = type
        val voucher = if (type == "CREDIT") {
            Voucher("v${nextVoucherNumber++}", call.me.userId, "Refund credit", order.quantity, order.unitPrice,
                now(), now().plus(365, ChronoUnit.DAYS), emptyList()).also { vouchers[it.id] = it }
        } else null
        return json(buildJsonObject {
            put("orderId", order.orderId)
            put("refundType", type)
            put("voucher", voucher?.let(::voucherJson) ?: JsonNull)
        })
    }

    private fun setStock(itemId: String, count: Int) {
        items[itemId] = JsonObject(item(itemId) + ("itemsAvailable" to JsonPrimitive(count)))
    }

    private fun quantity(value: Int?): Int = value?.takeIf { it >= 1 } ?: throw ApiError(400, "INVALID_QUANTITY", "Order at least one")

    /** §6.4: the voucher is active, has the items left and covers the item's price and store. */
    private fun canPay(v: Voucher, itemId: String, quantity: Int): Boolean {
        val item = item(itemId)
        return voucherState(v) == "ACTIVE" && v.itemsLeft >= quantity && item.int("price") <= v.maxItemPrice &&
            (v.storeIds.isEmpty() || item.str("storeId") in v.storeIds)
    }

    // E20: the payment stand-in's methods and the caller's vouchers that can pay
    private fun paymentMethods(call: Call): Reply {
        val quantity = quantity(call.query["quantity"]?.toIntOrNull())
        val id = call.query["itemId"]?.takeIf { it in items } ?: throw ApiError(404, "ITEM_NOT_FOUND", "No such item")
        return json(buildJsonObject {
            put("priceCalculation", buildJsonObject { put("priceIncludingTaxes", price(item(id).int("price") * quantity)) })
            put("paymentMethods", Json.parseToJsonElement(withBase(seed.obj("paymentStandIn")!!["methods"].toString())))
            put("recurringPaymentMethods", JsonArray(vouchers.values.filter { it.userId == call.me.userId && canPay(it, id, quantity) }
                .map { v ->
                    buildJsonObject {
                        put("paymentType", "VOUCHER")
                        put("voucherId", v.id)
                        put("recurringInfo", buildJsonObject { put("displayValue", v.name) })
                    }
                }))
            put("savedCardPaymentMethods", JsonArray(emptyList()))
        })
    }

    private fun orderJson(o: Order) = buildJsonObject {
        val item = item(o.itemId)
        val store = storeOf(item)
        val type = item.str("itemType")
        put("orderId", o.orderId)
        put("orderType", type)
        put("state", o.state)
        put("quantity", o.quantity)
        put("priceIncludingTaxes", price(o.unitPrice * o.quantity))
        put("priceExcludingTaxes", price(o.unitPrice * o.quantity))
        put("totalAppliedTaxes", price(0))
        put("salesTaxes", JsonArray(emptyList()))
        if (type != "MANUFACTURER") put("pickupInterval", buildJsonObject {
            put("intervalStart", (o.pickupStart ?: item.obj("pickup")?.let { minutesFromStart(it.int("start")) })?.let(::iso))
            put("intervalEnd", (o.pickupEnd ?: pickupEnd(item))?.let(::iso))
        })
        put("storeTimeZone", store.str("timeZone"))
        put("timeOfPurchase", o.timeOfPurchase?.let(::iso))
        put("canBeRated", o.state == "REDEEMED" || o.state == "DELIVERED")
        put("isRated", o.rating != null)
        put("overallRating", o.rating)
        put("itemName", item.str("name"))
        o.userAddress?.let { put("userAddress", it) }
        put("storeId", store.str("storeId"))
        put("storeName", store.str("name"))
        put("storeNameAndBranch", store.str("name") + " - " + store.str("branch"))
        put("pickupLocation", buildJsonObject { put("address", buildJsonObject { put("streetAddress", store.str("streetAddress")) }) })
        put("itemCollectionInfo", item.str("collectionInfo"))
        put("isBuffet", item.bool("isBuffet"))
        put("buffetHandlingInstruction", item.str("buffetHandlingInstruction"))
        put("foodHandlingInstruction", item.str("foodHandlingInstruction"))
        put("packagingOption", item.str("packagingOption"))
        put("itemLogo", buildJsonObject { put("currentUrl", withBase("{base}/img/${o.itemId}.png")) })
        put("storeLogo", buildJsonObject { put("currentUrl", withBase("{base}/img/${store.str("storeId")}.png")) })
        if (type == "CHARITY") put("additionalOrderInformation", buildJsonObject {
            put("redeemedAt", o.redeemedAt?.let(::iso))
            put("nameOfRedeemer", o.nameOfRedeemer)
            put("pickupDocumentHasBeenGenerated", o.pickupDocumentHasBeenGenerated)
            put("manifestUrl", withBase("{base}/api/orders/${o.orderId}/documents/MANIFEST"))
            put("charityItemDescription", item.str("charityItemDescription"))
        })
    }

    /** §6.2: an ACTIVE pickup order whose pickup end has passed turns NOT_COLLECTED when read. */
    private fun read(o: Order): Order {
        val item = item(o.itemId)
        val end = o.pickupEnd ?: pickupEnd(item)
        if (o.state == "ACTIVE" && item.str("itemType") != "MANUFACTURER" && end != null && now() >= end) o.state = "NOT_COLLECTED"
        return o
    }

    // E23: by month of purchase, newest first
    private fun orderHistory(call: Call): Reply {
        val mine = orders.values.filter { it.userId == call.me.userId && it.state != "RESERVED" && it.timeOfPurchase != null }.map(::read)
            .sortedByDescending { it.timeOfPurchase }
        val months = mine.groupBy { it.timeOfPurchase!!.atZone(java.time.ZoneOffset.UTC).let { t -> t.year to t.monthValue } }
        return json(buildJsonObject {
            put("monthlyOrders", JsonArray(months.map { (month, list) ->
                buildJsonObject {
                    put("year", month.first)
                    put("month", month.second)
                    put("magicBagCount", list.filter { it.state in COUNTED }.sumOf { it.quantity })
                    put("orderList", JsonArray(list.map(::orderJson)))
                }
            }))
        })
    }

    // E26
    private fun redeemOrder(call: Call): Reply {
        val order = read(orderOf(call))
        val type = item(order.itemId).str("itemType")
        if (order.state != "ACTIVE" || type == "MANUFACTURER") throw ApiError(409, "NOT_ACTIVE", "The order cannot be collected")
        order.state = "REDEEMED"
        order.redeemedAt = now()
        if (type == "CHARITY") {
            order.nameOfRedeemer = call.me.name
            order.pickupDocumentHasBeenGenerated = true
        }
        return json(orderJson(order))
    }

    // E27: the rating counts for the store's items
    private fun rateOrder(call: Call): Reply {
        val order = orderOf(call)
        val rating = call.body()["overallRating"]?.jsonPrimitive?.intOrNull?.takeIf { it in 1..5 }
            ?: throw ApiError(400, "INVALID_RATING", "Rate from 1 to 5")
        if (order.state != "REDEEMED" && order.state != "DELIVERED") throw ApiError(409, "NOT_RATEABLE", "The order cannot be rated")
        if (order.rating != null) throw ApiError(409, "ALREADY_RATED", "The order has been rated")
        order.rating = rating
        val store = storeOf(item(order.itemId))
        stores[store.str("storeId")!!] = JsonObject(store + mapOf(
            "ratingSum" to JsonPrimitive(store.int("ratingSum") + rating),
            "ratingCount" to JsonPrimitive(store.int("ratingCount") + 1),
        ))
        return json(orderJson(order))
    }

    private fun charityDocument(order: Order, type: String?): Boolean = item(order.itemId).str("itemType") == "CHARITY" &&
        (type == "MANIFEST" || type == "PICKUP_DOCUMENT" && order.pickupDocumentHasBeenGenerated)

    // E29
    private fun pickupDocument(call: Call): Reply {
        val order = orderOf(call)
        if (!charityDocument(order, "PICKUP_DOCUMENT")) throw ApiError(404, "NOT_READY", "The pickup document is not ready")
        return json(buildJsonObject { put("url", withBase("{base}/api/orders/${order.orderId}/documents/PICKUP_DOCUMENT")) })
    }

    // E30: public, as a web view sends no token
    private fun orderDocument(call: Call): Reply {
        val order = orders[call.params["orderId"]]?.takeIf { charityDocument(it, call.params["type"]) }
            ?: throw ApiError(404, "NOT_FOUND", "No such document")
        val item = item(order.itemId)
        val html = "<html><body><h1>${call.params["type"]} ${order.orderId}</h1><p>${storeOf(item).str("name")}: " +
            "${order.quantity} x ${item.str("name")}</p><p>${order.nameOfRedeemer.orEmpty()} ${order.redeemedAt?.let(::iso).orEmpty()}</p></body></html>"
        return Reply(200, html, "text/html; charset=utf-8")
    }

    // E21: a reservation holds the stock until it is paid or cancelled
    private fun createOrder(call: Call): Reply {
        val body = call.body()
        val id = body.str("itemId")?.takeIf { it in items } ?: throw ApiError(404, "ITEM_NOT_FOUND", "No such item")
        val quantity = quantity(body["quantity"]?.jsonPrimitive?.intOrNull)
        val item = item(id)
        if (!availableNow(item)) throw ApiError(409, "NOT_AVAILABLE", "The item cannot be bought now")
        if (quantity > item.int("itemsAvailable")) throw ApiError(409, "SOLD_OUT", "Not enough left")
        val address = body.obj("userAddress")
        if (item.str("itemType") == "MANUFACTURER" && listOf("name", "postalCode", "city").any { address?.str(it).isNullOrBlank() })
            throw ApiError(400, "ADDRESS_REQUIRED", "A delivery address is required")
        setStock(id, item.int("itemsAvailable") - quantity)
        val order = Order("order-${nextOrderNumber++}", call.me.userId, id, quantity, "RESERVED", item.int("price"), item.int("value"), null, address)
        orders[order.orderId] = order
        return Reply(201, orderJson(order).toString())
    }

    private fun orderOf(call: Call): Order = orders[call.params["orderId"]]?.takeIf { it.userId == call.me.userId }
        ?: throw ApiError(404, "ORDER_NOT_FOUND", "No such order")

    // E22: the payment stand-in answers Refused unless a test has authorised it (§3)
    private fun pay(call: Call): Reply {
        val order = orderOf(call)
        if (order.state != "RESERVED") throw ApiError(409, "NOT_PAYABLE", "The order is not awaiting payment")
        val body = call.body()
        val voucher = if (body.str("paymentType") != "VOUCHER") null else
            vouchers[body.str("voucherId")]?.takeIf { it.userId == order.userId && canPay(it, order.itemId, order.quantity) }
                ?: throw ApiError(409, "VOUCHER_NOT_APPLICABLE", "The voucher cannot pay this order")
        // No payment provider is contacted and nothing is charged: the result depends only on the
        // flag set through setPaymentAuthorised, and while it is false the order stays RESERVED.
        if (paymentAuthorised) {
            voucher?.let { it.itemsLeft -= order.quantity }
            order.voucherId = voucher?.id
            order.state = "ACTIVE"
            order.timeOfPurchase = now()
        }
        return json(buildJsonObject {
            put("resultCode", if (paymentAuthorised) "Authorised" else "Refused")
            put("order", orderJson(order))
        })
    }

    // E25: stock and voucher items go back
    private fun cancelOrder(call: Call): Reply {
        val order = orderOf(call)
        val item = item(order.itemId)
        val pickupStart = item.obj("pickup")?.let { minutesFromStart(it.int("start")) }
        if (order.state != "RESERVED" && (order.state != "ACTIVE" || pickupStart != null && now() >= pickupStart))
            throw ApiError(409, "CANNOT_CANCEL", "The order can no longer be cancelled")
        setStock(order.itemId, item.int("itemsAvailable") + order.quantity)
        vouchers[order.voucherId]?.let { it.itemsLeft += order.quantity }
        order.state = "REFUNDED_OR_CANCELLED"
        return json(orderJson(order))
    }

    // E19
    private fun storeView(call: Call): Reply {
        val id = call.params["storeId"]!!
        val store = stores[id]?.jsonObject ?: throw ApiError(404, "STORE_NOT_FOUND", "No such store")
        val list = items.keys.filter { item(it).str("storeId") == id }.sorted().map { itemJson(it, call.me, call.point()) }
        return json(buildJsonObject {
            put("store", list.firstOrNull()?.get("store") ?: buildJsonObject {
                put("store_id", id)
                put("storeNameAndBranch", store.str("name") + " - " + store.str("branch"))
            })
            put("items", JsonArray(list))
        })
    }

    // E13: REGULAR items around the point, within the radius, through the filter; nearest first, paged
    private fun search(call: Call): Reply {
        val body = call.body()
        fun number(key: String) = body[key]?.jsonPrimitive?.content?.toDoubleOrNull()
        val from = number("latitude")?.let { latitude -> number("longitude")?.let { latitude to it } }
        val radius = number("radiusKm") ?: constants.int("defaultRadiusKm").toDouble()
        val filter = body.obj("filter") ?: JsonObject(emptyMap())
        fun list(key: String) = filter[key]?.jsonArray?.map { it.jsonPrimitive.content }.orEmpty()
        val days = list("collectionDays")
        val hours = list("collectionTimes").map { it.toDouble() }.takeIf { it.size == 2 } ?: listOf(0.0, 24.0)
        val found = items.keys.map { it to item(it) }.filter { (_, it) ->
            val zone = java.time.ZoneId.of(storeOf(it).str("timeZone"))
            val start = it.obj("pickup")?.let { p -> minutesFromStart(p.int("start")).atZone(zone) }
            val today = now().atZone(zone).toLocalDate()
            it.str("itemType") == "REGULAR" &&
                (from == null || distanceKm(from, storeOf(it)) <= radius) &&
                !(filter.bool("hideSoldOut") && it.int("itemsAvailable") == 0) &&
                (days.isEmpty() || start != null && (start.toLocalDate() == today && "TODAY" in days ||
                    start.toLocalDate() == today.plusDays(1) && "TOMORROW" in days)) &&
                (start == null || hours == listOf(0.0, 24.0) || (start.hour + start.minute / 60.0).let { h ->
                    h >= hours[0] && h + it.obj("pickup")!!.int("length") / 60.0 <= hours[1]
                }) &&
                (list("categories").isEmpty() || it.str("category") in list("categories")) &&
                (list("dietTypes").isEmpty() || it.str("dietType") in list("dietTypes")) &&
                (list("storeIds").isEmpty() || it.str("storeId") in list("storeIds"))
        }.sortedWith(compareBy({ distanceKm(from, storeOf(it.second)) }, { it.first }))
        val offset = body["offset"]?.jsonPrimitive?.intOrNull ?: 0
        val pageSize = body["pageSize"]?.jsonPrimitive?.intOrNull ?: found.size
        return json(buildJsonObject {
            put("items", JsonArray(found.drop(offset).take(pageSize).map { itemJson(it.first, call.me, from) }))
            put("totalCount", found.size)
        })
    }

    private companion object {
        val EMAIL = Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")
        val COUNTED = setOf("ACTIVE", "REDEEMED", "SHIPPED", "DELIVERED")
        val REFUNDABLE = setOf("REDEEMED", "UNREDEEMED", "NOT_COLLECTED", "SHIPPED", "DELIVERED")
    }

    // E17: the caller's favourites in the order added, paged
    private fun bucket(call: Call): Reply {
        val body = call.body()
        if (body.str("fillerType") != "Favorites") throw ApiError(400, "UNKNOWN_FILLER_TYPE", "Unknown filler type")
        val paging = body.obj("paging")
        val page = call.me.favourites.drop(paging?.int("offset") ?: 0).take(paging?.int("pageSize") ?: Int.MAX_VALUE)
        return json(buildJsonObject {
            put("bucket", buildJsonObject {
                put("fillerType", "Favorites")
                put("title", "Favorites")
                put("items", JsonArray(page.map { itemJson(it, call.me, null) }))
            })
        })
    }

    // E18: the favourites available now, the count of all, the server time
    private fun favorites(call: Call): Reply = json(buildJsonObject {
        put("items", JsonArray(call.me.favourites.filter { availableNow(item(it)) }.map { itemJson(it, call.me, null) }))
        put("currentTime", iso(now()))
        put("noOfFavourites", call.me.favourites.size)
    })
}
