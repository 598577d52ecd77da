package repository

import api.TooGoodToGoApi
import com.app.tgtg.model.remote.payment.PaymentType
import com.app.tgtg.model.remote.user.requests.UserAddress
import kotlinx.serialization.json.jsonPrimitive

/** Reservations and their payment at the backend. */
class OrderRepository(private val api: TooGoodToGoApi) {
    suspend fun getPaymentMethods(itemId: String?, quantity: Int) = api.getPaymentMethods(itemId, quantity)

    suspend fun createOrder(itemId: String?, quantity: Int, userAddress: UserAddress? = null) =
        api.createOrder(itemId, quantity, userAddress)

    /** A VOUCHER payment names the voucher in [paymentData]. */
    suspend fun pay(orderId: String?, paymentType: PaymentType, paymentData: String?) =
        api.pay(orderId, paymentType, if (paymentType == PaymentType.VOUCHER) paymentData else null, paymentData)

    suspend fun cancelOrder(orderId: String?) = api.cancelOrder(orderId)

    suspend fun getOrders() = api.getOrders()

    suspend fun getOrder(orderId: String) = api.getOrder(orderId)

    suspend fun redeemOrder(orderId: String) = api.redeemOrder(orderId)

    suspend fun rateOrder(orderId: String, rating: Int) = api.rateOrder(orderId, rating)

    /** The URL of a charity order's pickup document, once it has been generated. */
    suspend fun getPickupDocumentUrl(orderId: String) =
        api.getPickupDocument(orderId).map { it["url"]!!.jsonPrimitive.content }

    suspend fun getHelpTopics(type: String? = null) = api.getHelpTopics(type)
}
