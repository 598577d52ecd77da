/*
 * Wraps each backend endpoint as a suspend function that builds a path and an optional JSON body
 * and passes them to the private call helper. That helper performs the HTTP exchange and decodes
 * the answer. Every endpoint returns a Result instead of throwing, so callers must check for
 * success or failure. The base URL is read from the shared companion's server at each call and the
 * authorization header from UserDataManager, so both can change between calls without a new
 * client. Endpoints that pass a null serializer yield Unit and ignore the answer's body.
 */
package api

import com.app.tgtg.model.remote.AppSettings
import com.app.tgtg.model.remote.Country
import com.app.tgtg.model.remote.Order
import com.app.tgtg.model.remote.OrderHistoryResponse
import com.app.tgtg.model.remote.Server
import com.app.tgtg.model.remote.auth.AuthResponse
import com.app.tgtg.model.remote.discover.request.BucketFillerType
import com.app.tgtg.model.remote.discover.request.SingleBucketPaging
import com.app.tgtg.model.remote.discover.response.SingleBucketResponse
import com.app.tgtg.model.remote.item.LatLngInfo
import com.app.tgtg.model.remote.item.requests.ItemSearchRequest
import com.app.tgtg.model.remote.item.requests.SetFavoriteRequest
import com.app.tgtg.model.remote.item.response.FavouritesResponse
import com.app.tgtg.model.remote.item.response.Item
import com.app.tgtg.model.remote.item.response.ItemSearchResponse
import com.app.tgtg.model.remote.item.response.SetFavoriteResponse
import com.app.tgtg.model.remote.item.response.StoreResponse
import com.app.tgtg.model.remote.item.response.SuggestionsResponse
import com.app.tgtg.model.remote.modelJson
import com.app.tgtg.model.remote.payment.PayResponse
import com.app.tgtg.model.remote.payment.PaymentMethodsResponse
import com.app.tgtg.model.remote.payment.PaymentType
import com.app.tgtg.model.remote.support.RefundResponse
import com.app.tgtg.model.remote.support.RefundType
import com.app.tgtg.model.remote.user.requests.UpdateUserRequest
import com.app.tgtg.model.remote.user.requests.UserAddress
import com.app.tgtg.model.remote.user.response.MePageResponse
import com.app.tgtg.model.remote.user.response.UserResponse
import com.app.tgtg.model.remote.voucher.response.VoucherDetails
import com.app.tgtg.model.remote.voucher.response.VoucherFilterResponse
import helpcenter.HelpTopic
import java.net.UnknownHostException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import network.RequestException
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import userdata.UserDataManager

/** The client of the app's backend at the URL of [server]; every call sends the session's token. */
class TooGoodToGoApi(private val client: OkHttpClient = OkHttpClient()) {

    /**
     * instance is lateinit, so reading it before it is assigned throws
     * UninitializedPropertyAccessException. server is a var shared by all instances, so replacing
     * it redirects every later call.
     */
    companion object {
        lateinit var instance: TooGoodToGoApi
        var server = Server()
        /**
         * Every request body is sent with this UTF-8 JSON media type.
         */
        private val JSON = MediaType.parse("application/json; charset=utf-8")
    }

    suspend fun signIn(email: String) =
        call("POST", "api/auth/email", buildJsonObject { put("email", email) }, AuthResponse.serializer())

    suspend fun getAppSettings() = call("GET", "api/app/settings", null, AppSettings.serializer())

    /**
     * Null arguments are still put into the body as JSON null, so all four keys are always
     * present.
     */
    suspend fun postEvent(type: String, itemId: String? = null, source: String? = null, surface: String? = null) =
        call<Unit>("POST", "api/events", buildJsonObject {
            put("type", type)
            put("itemId", itemId)
            put("source", source)
            put("surface", surface)
        }, null)

    suspend fun getMe() = call("GET", "api/users/me", null, UserResponse.serializer())

    suspend fun sendFeedback(rating: String) = call<Unit>("POST", "api/feedback", buildJsonObject { put("rating", rating) }, null)

    suspend fun setNotifications(enabled: Boolean) =
        call("PUT", "api/users/me/notifications", buildJsonObject { put("enabled", enabled) }, UserResponse.serializer())

    suspend fun redeemVoucher(code: String) =
        call("POST", "api/vouchers/redeem", buildJsonObject { put("code", code) }, VoucherDetails.serializer())

    suspend fun getVouchers() = call("GET", "api/vouchers", null, ListSerializer(VoucherDetails.serializer()))

    suspend fun getVoucher(voucherId: String) = call("GET", "api/vouchers/$voucherId", null, VoucherDetails.serializer())

    suspend fun getVoucherStores(voucherId: String) =
        call("GET", "api/vouchers/$voucherId/stores", null, VoucherFilterResponse.serializer())
    suspend fun getMePage() = call("GET", "api/users/me/page", null, MePageResponse.serializer())
    suspend fun getItem(itemId: String, location: LatLngInfo?) =
        call("GET", "api/items/$itemId" + location.query(), null, Item.serializer())

    /**
     * A null itemId is written into the path as the literal text null.
     */
    suspend fun getSuggestions(itemId: String?, location: LatLngInfo?) =
        call("GET", "api/items/$itemId/suggestions" + location.query(), null, SuggestionsResponse.serializer())

    suspend fun setFavorite(itemId: String?, request: SetFavoriteRequest) = call(
        "PUT", "api/items/$itemId/favorite", modelJson.encodeToJsonElement(SetFavoriteRequest.serializer(), request)
            as JsonObject, SetFavoriteResponse.serializer()
    )

    /**
     * Query values are inserted as they are, without URL encoding. For example, itemId 42 and
     * quantity 2 give api/payment-methods?itemId=42&quantity=2.
     */
    suspend fun getPaymentMethods(itemId: String?, quantity: Int) =
        call("GET", "api/payment-methods?itemId=$itemId&quantity=$quantity", null, PaymentMethodsResponse.serializer())

    /**
     * When userAddress is null, its key is left out of the body entirely; a null itemId, by
     * contrast, is sent as JSON null.
     */
    suspend fun createOrder(itemId: String?, quantity: Int, userAddress: UserAddress?) = call("POST", "api/orders", buildJsonObject {
        put("itemId", itemId)
        put("quantity", quantity)
        userAddress?.let { put("userAddress", modelJson.encodeToJsonElement(UserAddress.serializer(), it)) }
    }, Order.serializer())

    /**
     * paymentType is sent by its enum constant name. voucherId and paymentData go as JSON null
     * when absent.
     */
    suspend fun pay(orderId: String?, paymentType: PaymentType, voucherId: String?, paymentData: String?) =
        call("POST", "api/orders/$orderId/pay", buildJsonObject {
            put("paymentType", paymentType.name)
            put("voucherId", voucherId)
            put("paymentData", paymentData)
        }, PayResponse.serializer())

    /**
     * An empty object is sent rather than no body, because OkHttp's Request.Builder rejects a POST
     * without a body.
     */
    suspend fun cancelOrder(orderId: String?) = call("POST", "api/orders/$orderId/cancel", JsonObject(emptyMap()), Order.serializer())

    /**
     * With a location, latitude 52.5 and longitude 13.4 give ?latitude=52.5&longitude=13.4.
     * Without one nothing is appended.
     */
    private fun LatLngInfo?.query() = if (this == null) "" else "?latitude=$latitude&longitude=$longitude"

    suspend fun getCountries() = call("GET", "api/countries", null, ListSerializer(Country.serializer()))

    suspend fun convertToStore(storeName: String?, email: String?, phoneNumber: String?, countryIso: String?) =
        call("POST", "api/users/me/store-conversion", buildJsonObject {
            put("storeName", storeName)
            put("email", email)
            put("phoneNumber", phoneNumber)
            put("countryIso", countryIso)
        }, UserResponse.serializer())

    /** Changes the fields of the user that [request] sets; the others stay as they are. */
    suspend fun updateUser(request: UpdateUserRequest) = call(
        "PUT", "api/users/me",
        JsonObject(modelJson.encodeToJsonElement(UpdateUserRequest.serializer(), request).jsonObject.filterValues { it !is JsonNull }),
        UserResponse.serializer()
    )

    /**
     * buildJsonObject {} yields an empty object, giving this POST the body OkHttp requires.
     */
    suspend fun requestDataExport() = call<Unit>("POST", "api/users/me/data-export", buildJsonObject {}, null)

    /**
     * OkHttp allows DELETE without a body, so null is passed here.
     */
    suspend fun deleteMe() = call<Unit>("DELETE", "api/users/me", null, null)

    suspend fun refund(orderId: String, refundType: RefundType) = call(
        "POST", "api/orders/$orderId/refund", buildJsonObject { put("refundType", refundType.name) }, RefundResponse.serializer()
    )

    suspend fun getStore(storeId: String) = call("GET", "api/stores/$storeId", null, StoreResponse.serializer())
    suspend fun getOrders() = call("GET", "api/orders", null, OrderHistoryResponse.serializer())

    suspend fun getOrder(orderId: String) = call("GET", "api/orders/$orderId", null, Order.serializer())

    suspend fun redeemOrder(orderId: String) = call("POST", "api/orders/$orderId/redeem", JsonObject(emptyMap()), Order.serializer())

    suspend fun rateOrder(orderId: String, overallRating: Int) =
        call("POST", "api/orders/$orderId/rating", buildJsonObject { put("overallRating", overallRating) }, Order.serializer())

    suspend fun getPickupDocument(orderId: String) =
        call("GET", "api/orders/$orderId/pickup-document", null, JsonObject.serializer())

    /**
     * The if expression is the right operand of +. So a null type gives api/help/topics, and the
     * type x gives api/help/topics?type=x.
     */
    suspend fun getHelpTopics(type: String?) =
        call("GET", "api/help/topics" + if (type == null) "" else "?type=$type", null, ListSerializer(HelpTopic.serializer()))

    suspend fun searchItems(request: ItemSearchRequest) = call(
        "POST", "api/items/search", modelJson.encodeToJsonElement(ItemSearchRequest.serializer(), request) as JsonObject,
        ItemSearchResponse.serializer()
    )

    /**
     * fillerType is taken from the type's property, and paging is nested as a JSON object under
     * the key paging.
     */
    suspend fun fetchSingleBucket(type: BucketFillerType, paging: SingleBucketPaging) = call("POST", "api/discover/bucket", buildJsonObject {
        put("fillerType", type.fillerType)
        put("paging", modelJson.encodeToJsonElement(SingleBucketPaging.serializer(), paging))
    }, SingleBucketResponse.serializer())

    suspend fun getFavorites() = call("GET", "api/favorites", null, FavouritesResponse.serializer())

    /**
     * Any non-2xx answer fails with a [RequestException]; a 401 first logs the user out. With no
     * server set the call fails as unreachable.
     */
    private suspend fun <T> call(method: String, path: String, body: JsonObject?, serializer: KSerializer<T>?): Result<T> =
        runCatching {
            // server.url is read on each call, so a server set later takes effect at once. The
            // thrown UnknownHostException is caught by runCatching and returned as a failure.
            val base = server.url ?: throw UnknownHostException("No server set")
            // Trailing slashes are trimmed from the base and exactly one slash is added, so a base
            // with or without a trailing slash joins the path the same way.
            val request = Request.Builder()
                .url(base.trimEnd('/') + "/" + path)
                .method(method, body?.let { RequestBody.create(JSON, it.toString()) })
                .apply { UserDataManager.getAuthorizationHeader()?.let { header("Authorization", it) } }
                .build()
            // The blocking execute runs on the IO dispatcher. use reads the body fully and closes
            // the response inside that block, so only the status and the text leave it. A missing
            // body becomes an empty string.
            val (status, text) = withContext(Dispatchers.IO) {
                client.newCall(request).execute().use { it.code() to it.body()?.string().orEmpty() }
            }
            // The logout happens before the status check throws, so a 401 both ends the session
            // and still fails the call.
            if (status == 401) UserDataManager.logoutOnUnauthorized()
            if (status !in 200..299) {
                // A body that is not a JSON object leaves error null, giving a RequestException
                // with a null code. For example, status 400 with an error field of EXPIRED throws
                // RequestException(400, "EXPIRED").
                val error = runCatching { modelJson.parseToJsonElement(text) as JsonObject }.getOrNull()
                throw RequestException(status, error?.get("error")?.jsonPrimitive?.content)
            }
            // Callers passing a null serializer use T = Unit, so the unchecked cast holds for
            // them. Otherwise the text is decoded with the given serializer, and a decoding error
            // also ends up as a failed Result.
            @Suppress("UNCHECKED_CAST")
            if (serializer == null) Unit as T else modelJson.decodeFromString(serializer, text)
        }
}
