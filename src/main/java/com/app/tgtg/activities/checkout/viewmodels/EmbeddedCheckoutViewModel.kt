/*
 * Drives the checkout of one delivered item. load fetches the item and the ways to pay, the
 * fragments read prices and methods, and buy creates an order and pays for it. The address lives
 * in the SavedStateHandle beside the "item_id" that load reads. The reservation persists between
 * buy calls, so a refused payment is retried on the same order. Results reach the screens through
 * loaded, purchase and error.
 */
package com.app.tgtg.activities.checkout.viewmodels

import analytics.Analytics
import analytics.AnalyticsEvent
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.app.tgtg.model.remote.Order
import com.app.tgtg.model.remote.item.response.Item
import com.app.tgtg.model.remote.payment.PaymentMethodInfo
import com.app.tgtg.model.remote.payment.PaymentMethodsResponse
import com.app.tgtg.model.remote.payment.PaymentType
import com.app.tgtg.model.remote.payment.PriceCalculation
import com.app.tgtg.model.remote.user.requests.UserAddress
import extensions.formatPrice
import kotlinx.coroutines.launch
import network.RequestException
import repository.ItemRepository
import repository.OrderRepository

/** The checkout of a delivered (manufacturer) item: its price, the ways to pay, the order and its payment. */
class EmbeddedCheckoutViewModel(
    private val itemRepository: ItemRepository,
    private val orderRepository: OrderRepository,
    private val savedStateHandle: SavedStateHandle,
) : ViewModel() {
    var item: Item? = null
    /**
     * Quantity is fixed at 1; it is the only quantity priced and ordered.
     */
    val quantity = 1
    private var methods: PaymentMethodsResponse? = null
    private var otherPayment = false
    var selectedPaymentMethods: PaymentMethodInfo? = null
    /**
     * Set by the first successful createOrder and reused by every later buy.
     */
    private var reservation: Order? = null

    var userAddress: UserAddress?
        get() = savedStateHandle.get<UserAddress>("userAddress")
        set(value) = savedStateHandle.set("userAddress", value)
    val loaded = MutableLiveData<Boolean>()
    val purchase = MutableLiveData<Order>()
    val error = MutableLiveData<String>()

    val paymentMethods: List<PaymentMethodInfo>? get() = methods?.paymentMethods
    /**
     * After useOtherPayment both saved lists read null, so isRecurringPayment and
     * isSavedCardPayment become false.
     */
    val recurringPaymentMethods: List<PaymentMethodInfo>? get() = methods?.recurringPaymentMethods?.takeUnless { otherPayment }
    val savedCardPaymentMethods: List<PaymentMethodInfo>? get() = methods?.savedCardPaymentMethods?.takeUnless { otherPayment }

    fun isRecurringPayment() = !recurringPaymentMethods.isNullOrEmpty()

    fun isSavedCardPayment() = !savedCardPaymentMethods.isNullOrEmpty()

    /** Only the quantity that was priced has a price. */
    fun getPriceCalculation(quantity: Int): PriceCalculation? = methods?.priceCalculation?.takeIf { quantity == this.quantity }

    /**
     * Any other quantity, for example 2, gets a null calculation, and formatPrice is then called
     * on null.
     */
    fun getFormattedPrice(quantity: Int): CharSequence = getPriceCalculation(quantity)?.priceIncludingTaxes.formatPrice()

    fun trackDebugEvent(event: AnalyticsEvent, properties: Map<String, Any?>) = Analytics.trackEvent(event, properties)

    /** Leaves the user's vouchers and saved cards for the generic ways to pay. */
    fun useOtherPayment() {
        otherPayment = true
        selectedPaymentMethods = null
    }

    fun load() {
        // Without "item_id" nothing loads and loaded is never set.
        val itemId = savedStateHandle.get<String>("item_id") ?: return
        viewModelScope.launch {
            item = itemRepository.fetchItem(itemId, null).getOrNull()
            // The two fetches run one after the other, and a failure of either becomes null
            // through getOrNull, so loaded is true only when both succeed.
            methods = orderRepository.getPaymentMethods(itemId, quantity).getOrNull()
            loaded.value = item != null && methods != null
        }
    }

    /** Reserves once, then pays with the selected method (a card when none is); a refused payment keeps the reservation for the next try. */
    fun buy() {
        viewModelScope.launch {
            // A failed createOrder posts the RequestException's error, or null for any other
            // exception, and stops before paying.
            val order = reservation ?: orderRepository.createOrder(item?.information?.itemId, quantity, userAddress)
                .onFailure { error.value = (it as? RequestException)?.error }.getOrNull() ?: return@launch
            reservation = order
            val method = selectedPaymentMethods
            // Without a selected method it pays by credit card with no voucher. Only the result
            // code "Authorised" posts the purchase; any other code is posted as the error.
            orderRepository.pay(order.orderId, method?.paymentType ?: PaymentType.CREDITCARD, method?.voucherId)
                .onSuccess { if (it.resultCode == "Authorised") purchase.value = it.order else error.value = it.resultCode }
                .onFailure { error.value = (it as? RequestException)?.error }
        }
    }
}
