/*
 * Fills a checkout summary screen with the price, quantity, estimated delivery, a country-specific
 * shipping address, delivery and contact details, and then sets up one payment path. All data
 * comes from an activity-scoped EmbeddedCheckoutViewModel, plus an optional "userAddress"
 * argument. Every button click is forwarded to the parent fragment through OrderOverViewListener.
 * Payment setup checks in a fixed order: a recurring method first, then a saved card, and
 * otherwise it checks Google Pay availability through the Adyen component and shows the available
 * payment icons.
 */
package app.checkout.overview

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.util.Consumer
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.adyen.checkout.components.model.paymentmethods.PaymentMethod
import com.adyen.checkout.components.model.payments.Amount
import com.adyen.checkout.googlepay.GooglePayComponent
import com.app.tgtg.R
import com.app.tgtg.activities.checkout.viewmodels.EmbeddedCheckoutViewModel
import com.app.tgtg.model.remote.item.DeliveryMethod
import com.app.tgtg.model.remote.payment.PaymentType
import com.app.tgtg.model.remote.user.requests.UserAddress
import app.viewbinding.CheckoutOrderOverviewBinding
import analytics.Analytics
import analytics.AnalyticsEvent
import extensions.onClick as onViewClick
import yb.GooglePayConfigurationBuilder
import java.util.Locale
import org.json.JSONObject

class CheckoutOrderOverviewFragment : Fragment() {
    /**
     * The parent fragment must implement this interface, because every click handler casts
     * parentFragment to it; any other parent throws ClassCastException on the first click.
     */
    interface OrderOverViewListener {
        fun onEditClicked()
        fun onOtherPaymentClicked()
        fun onBuyClicked()
    }

    /**
     * This instance is scoped to the activity, so the selectedPaymentMethods value written below
     * is kept in the instance the host activity owns.
     */
    val viewModel by activityViewModels<EmbeddedCheckoutViewModel>()
    /**
     * Assigned in onCreateView; any access before that throws, because the property is lateinit.
     */
    lateinit var binding: CheckoutOrderOverviewBinding

    /**
     * Replaced from the "userAddress" argument in onViewCreated only when that argument is
     * present.
     */
    var userAddress: UserAddress? = null

    /**
     * Holds the ISO code of the store's pickup country. It decides the address layout, whether the
     * state is shown, and the fallback delivery text.
     */
    var countryCode: String = ""

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)

        // Inflates without attaching to the container; apply stores the binding before the root is
        // returned.
        return CheckoutOrderOverviewBinding.inflate(inflater, container, false).apply {
            binding = this
        }.root
    }

    @Suppress("LongMethod")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Precondition: the item's store must have a pickup country ISO code, because the !!
        // throws when any link in the chain is null.
        countryCode = viewModel.item?.store?.storeLocation?.address?.pickupCountry?.isoCode!!

        arguments?.getParcelable<UserAddress>("userAddress")?.let { address ->
            userAddress = address
        }

        with(binding) {
            priceLabel.text = viewModel.getFormattedPrice(viewModel.quantity)
            quantityInfo.text =
                String.format(
                    getString(R.string.mnu_checkout_overview_quantity_label),
                    viewModel.quantity,
                )
            timeField.text =
                String.format(
                    getString(R.string.mnu_checkout_overview_time_info),
                    viewModel.item?.information?.manufacturerInformation?.estimatedDelivery,
                )

            // Both edit buttons and the back button all call onEditClicked.
            infoEditBtn.onViewClick { (parentFragment as OrderOverViewListener).onEditClicked() }
            adressEditBtn.onViewClick { (parentFragment as OrderOverViewListener).onEditClicked() }
            ibBack.onViewClick { (parentFragment as OrderOverViewListener).onEditClicked() }
            btnBuy.onViewClick { (parentFragment as OrderOverViewListener).onBuyClicked() }
            btnPaymentOther.onViewClick {
                (
                    parentFragment as
                            OrderOverViewListener
                ).onOtherPaymentClicked()
            }

            parcelTitle.text = viewModel.item?.information?.name
            descriptionInfo.visibility = View.GONE
            nameTv.text = userAddress?.name

            // NL and BE use the separate streetName and houseNumber fields, while every other
            // country uses the address1 and address2 lines.
            streetName.text = if (countryCode == "NL" || countryCode == "BE") userAddress?.streetName else userAddress?.address1

            // Gives the country name in the default locale, for example "NL" becomes "Netherlands"
            // when the locale is English.
            val countryName = Locale("", countryCode).displayCountry
            // Only Italy adds the state after the city, for example "00100 Roma RM, Italy".
            val state = if (countryCode == "IT") " ${userAddress?.state}" else ""

            city.text = "${userAddress?.postalCode} ${userAddress?.city}$state, $countryName"
            emailInfo.text = userAddress?.email
            // For NL and BE, nulls are dropped and the parts are joined with a space, so "12" and
            // "A" give "12 A" and "12" alone gives "12". If the result is null or empty, the
            // second street line is hidden.
            val housenr = if (countryCode == "NL" || countryCode == "BE") listOfNotNull(userAddress?.houseNumber, userAddress?.houseNumberAddition).joinToString(" ") else userAddress?.address2
            if (!housenr.isNullOrEmpty()) {
                streetNameTwo.text = housenr
                streetNameTwo.visibility = View.VISIBLE
            } else {
                streetNameTwo.visibility = View.GONE
            }

            // A phone number is built only when both the number and the country code are present,
            // joined by a space, as in "31 612345678".
            val phoneNr =
                if (userAddress?.phone != null && userAddress?.phoneCountryCode != null) "${userAddress?.phoneCountryCode} ${userAddress?.phone}" else null
            deliveryDetails.text =
                when (viewModel.item?.store?.deliveryMethod) {
                    DeliveryMethod.HOME -> "${getString(R.string.mnu_checkout_overview_delivery_details_home)}"
                    DeliveryMethod.PICKUP -> "${getString(R.string.mnu_checkout_overview_delivery_details_pickup)}"
                    DeliveryMethod.HOME_AND_PICKUP -> "${getString(R.string.mnu_checkout_overview_delivery_details_home_and_pickup)}"
                    else ->
                        when (this@CheckoutOrderOverviewFragment.countryCode) {
                            "NL" -> "${getString(R.string.mnu_checkout_overview_delivery_details_home)}"
                            "DK" -> "${getString(R.string.mnu_checkout_overview_delivery_details_pickup)}"
                            else -> "${getString(R.string.mnu_checkout_overview_delivery_details_home_and_pickup)}"
                        }
                }
            // Without a complete phone number, both the text and its icon are hidden.
            if (phoneNr != null) {
                phoneInfo.text = String.format("+%1s", phoneNr)
            } else {
                phoneInfo.visibility = View.GONE
                phoneIcon.visibility = View.GONE
            }
        }

        Analytics.track(AnalyticsEvent.SCREEN_CHECKOUT_OVERVIEW_AND_PAY)
        // In the recurring and saved-card branches, the other-payment button is shown and the
        // icons are hidden. The buy button appears only when the matching method list has an
        // entry.
        if (viewModel.isRecurringPayment()) {
            setPaymentOtherVisible(true)
            setPaymentIconsVisible(false)
            // The first recurring method becomes the selected method. Its button text is filled
            // with the recurring display value for its payment type, which must be non-null.
            viewModel.recurringPaymentMethods?.firstOrNull()?.let { method ->
                viewModel.selectedPaymentMethods = method
                val buttonText = getString(R.string.checkout_view_buy_button_pay_with_card_nr)
                val paymentDetails = method.recurringInfo?.getDisplayValue(method.paymentType!!)
                val buttonTextFormatted = String.format(buttonText, paymentDetails)
                showBuyButton(buttonTextFormatted)
                viewModel.trackDebugEvent(
                    event = AnalyticsEvent.DEBUG_PAYMENTS_READY,
                    properties = mapOf(Pair("Type", "Voucher")),
                )
            }
        } else if (viewModel.isSavedCardPayment()) {
            setPaymentOtherVisible(true)
            setPaymentIconsVisible(false)
            viewModel.savedCardPaymentMethods?.firstOrNull()?.let { method ->
                viewModel.selectedPaymentMethods = method
                val buttonText = getString(R.string.mnu_checkout_overview_pay_btn_stored_card)
                // The stored card's display value is put into the button's format string.
                val buttonTextFormatted = String.format(buttonText, method.displayValue)
                showBuyButton(buttonTextFormatted)
                viewModel.trackDebugEvent(
                    event = AnalyticsEvent.DEBUG_PAYMENTS_READY,
                    properties = mapOf(Pair("Type", "Saved_Card")),
                )
            }
        } else {
            // Picks the first Google Pay method whose provider type is "adyenPaymentMethod". Its
            // adyenPayload must be non-null, because it is parsed as JSON into an Adyen
            // PaymentMethod.
            val googlePayMethodInfo = viewModel.paymentMethods?.firstOrNull { it.paymentType == PaymentType.GOOGLEPAY && it.providerType == "adyenPaymentMethod" }

            val googlePaymentMethod =
                googlePayMethodInfo?.let { method ->
                    PaymentMethod.SERIALIZER.deserialize(
                        JSONObject(
                            method.adyenPayload!!,
                        ),
                    )
                }

            // Receives whether Google Pay can be offered
            val handlePaymentAvailabilty =
                Consumer<Boolean> { isAvailable ->
                    binding.btnGooglePayBlack.root.visibility = if (isAvailable) View.VISIBLE else View.GONE
                    // The icons are shown whether or not Google Pay is available.
                    setPaymentIconsVisible(true)
                }
            // Google Pay is checked only above API 22 and only when a matching method was found;
            // otherwise it is reported as unavailable.
            if (googlePaymentMethod != null && Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                val amount =
                    Amount().apply {
                        // Uses the price including taxes in minor units, so 4.99 EUR gives the
                        // currency "EUR" and the value 499. A missing price calculation gives an
                        // empty currency and 0.
                        currency = viewModel.getPriceCalculation(viewModel.quantity)?.priceIncludingTaxes?.currency ?: ""
                        value = viewModel.getPriceCalculation(viewModel.quantity)?.priceIncludingTaxes?.minorUnits ?: 0
                    }

                // When the currency is empty or the value is zero, the user sees an error toast
                // and Google Pay is marked unavailable, but the icons still appear.
                if (amount.currency != "" && amount.value != 0) {
                    val googlePayConfiguration =
                        GooglePayConfigurationBuilder(
                            requireActivity(),
                            this,
                        ).build(amount, true)
                    // The availability check receives the application, the parsed method, the
                    // configuration, and a PaymentAvailabilityCallback that wraps this fragment,
                    // the method info and the consumer.
                    GooglePayComponent.PROVIDER.isAvailable(
                        requireActivity().application,
                        googlePaymentMethod,
                        googlePayConfiguration,
                        PaymentAvailabilityCallback(this, googlePayMethodInfo, handlePaymentAvailabilty),
                    )
                } else {
                    Toast.makeText(
                        requireContext(),
                        R.string.generic_err_undefined_error,
                        Toast.LENGTH_SHORT,
                    ).show()
                    handlePaymentAvailabilty.accept(false)
                }
            } else {
                handlePaymentAvailabilty.accept(false)
            }
        }
    }

    fun setPaymentOtherVisible(visible: Boolean) {
        binding.btnPaymentOther.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Passing false hides the container and returns early without touching its children.
     */
    fun setPaymentIconsVisible(visible: Boolean) {
        binding.llPaymentMethods.visibility = if (visible) View.VISIBLE else View.GONE
        if (!visible) return

        val paymentMethods = viewModel.paymentMethods

        // Clearing the container first means repeated calls rebuild the icon list instead of
        // adding duplicates.
        binding.llPaymentMethods.removeAllViews()
        binding.llPaymentMethods.visibility = View.VISIBLE
        // The set removes duplicate icons by drawable resource, so two methods with the same
        // payment type add one icon. FAKE_DOOR methods are not deduplicated: each one adds its own
        // icon from the URL of its first small icon.
        val uniqueIcons = hashSetOf<Int>()
        paymentMethods?.forEach { method ->
            if (method.paymentType == PaymentType.FAKE_DOOR) {
                val iconView = PaymentIconView(requireActivity(), method.icons?.smallIcons?.get(0)?.url)
                binding.llPaymentMethods.addView(iconView)
            } else {
                // Every method that is not FAKE_DOOR must have a paymentType, because the !!
                // throws on null.
                uniqueIcons.add(method.paymentType!!.iconResId)
            }
        }

        // These icons come after all FAKE_DOOR icons, and their order follows the hash set's
        // iteration order.
        uniqueIcons.forEach { iconResId ->
            val iconView = PaymentIconView(iconResId, requireActivity())
            binding.llPaymentMethods.addView(iconView)
        }

        // More than three icons: the listener adjusts them once the layout is done
        if (binding.llPaymentMethods.childCount > 3) {
            // For example, two FAKE_DOOR icons plus two unique icons make four children, which is
            // enough to register the listener. A new listener is added on every such call.
            binding.llPaymentMethods.viewTreeObserver.addOnGlobalLayoutListener(
                IconLayoutListener(binding.llPaymentMethods, this, uniqueIcons),
            )
        }
    }

    /**
     * In this file, only the recurring and saved-card branches call this method.
     */
    fun showBuyButton(text: String) {
        with(binding.btnBuy) {
            visibility = View.VISIBLE
            setText(text)
        }
    }
}
