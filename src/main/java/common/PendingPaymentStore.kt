package common

import com.app.tgtg.model.remote.modelJson
import kotlinx.serialization.Serializable
import prefs.WidgetSettings

/** A payment left for the payment app or the browser, to be resumed when the user comes back. */
@Serializable
class PendingPayment(
    val paymentMethodType: String? = null,
    val paymentData: String? = null,
    val orderId: String? = null,
    val amount: Int = 0,
    val currency: String? = null,
    val itemId: String? = null,
)

object PendingPaymentStore {
    fun load(): PendingPayment = WidgetSettings.prefs().getString("pendingPayment", null)
        ?.let { modelJson.decodeFromString(PendingPayment.serializer(), it) } ?: PendingPayment()

    fun save(payment: PendingPayment) =
        WidgetSettings.prefs().edit().putString("pendingPayment", modelJson.encodeToString(PendingPayment.serializer(), payment)).apply()

    fun clear() = WidgetSettings.prefs().edit().remove("pendingPayment").apply()
}
