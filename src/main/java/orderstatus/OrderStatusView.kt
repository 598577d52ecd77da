/*
 * Renders one order's status card as a full-width RecyclerView row. bindOrder takes an Order and
 * fills in the collection time, price rows, the address or store details, the order id, the
 * controls for each state, click handlers and charity document links. Manufacturer orders, charity
 * orders and other store orders each take their own branch, and the order state decides which
 * controls are visible. updateStatus sets the status text and icon, and fades them when the state
 * differs from the one saved in lastState by the previous bind. showPickupDocumentLink and
 * showCharityItemDescription read the bound order and the stored pickup document URL, so bindOrder
 * must run before they do.
 */
package orderstatus

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.Drawable
import android.text.SpannableString
import android.text.format.DateUtils
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.widget.TextViewCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import actions.TextUpdate
import bindings.OrderStatusBinding
import charity.CharityDocumentType
import com.app.tgtg.R
import com.app.tgtg.activities.charity.CharityDocumentsActivity
import com.app.tgtg.activities.helpdesk.HelpCenterActivity
import com.app.tgtg.activities.orderview.OrderActivity
import com.app.tgtg.customview.nps_rating_view.NpsRatingView
import com.app.tgtg.model.remote.Order
import com.app.tgtg.model.remote.item.response.PackagingOptions
import com.app.tgtg.model.remote.order.OrderState
import com.app.tgtg.model.remote.payment.Price
import extensions.PriceFormatter
import extensions.anchor
import extensions.hasItems
import extensions.onClick
import helpcenter.HelpCenterRequest
import helpcenter.HelpTopic
import helpcenter.HelpTopics
import java.time.Instant
import java.time.ZoneId
import java.time.ZoneOffset
import java.util.Locale
import logging.Logger
import navigation.StoreNavigator
import rating.RatingItem
import transitions.DrawableFadeIn
import utils.SimpleAnimatorListener as AnimationListener
import utils.DateFormatter
import utils.LinkSpan
import utils.NetworkUtils
import widgets.AlertDialogBuilder
import widgets.PriceRowView

/**
 * Order status view for the order status module
 *
 * show/hide extra button
 *
 * Show / hide current state
 */
class OrderStatusView(context: OrderActivity) : OrderBaseView(context) {
    /**
     * Built once in init from the inflated layout, and every later method writes through it. The
     * same views are reused on each bind, so anything one bind sets stays in place until a later
     * bind changes it.
     */
    private val binding: OrderStatusBinding
    /**
     * Set by setCharityPickupDocumentUrlAndShowLink and read only by showPickupDocumentLink. While
     * it is null, that method shows the waiting text instead of a link.
     */
    private var charityPickupDocumentUrl: String? = null
    /**
     * The state from the previous bindOrder call. It starts as null, so the first bind never
     * animates; a later bind animates only when its state differs from this value.
     */
    private var lastState: OrderState? = null
    /**
     * Worked out again at the start of each bindOrder from the order type. updateStatus also reads
     * it, so its ACTIVE message follows whichever order was bound last.
     */
    private var manufacturerOrder = false

    init {
        // Inflated without attaching and then added explicitly, which makes the layout's root the
        // only child of this view.
        val view = LayoutInflater.from(context).inflate(R.layout.order_status_module_view, this, false)
        addView(view)

        // every child view is required, a missing one fails with its resource name
        fun <T : View> requireChildView(id: Int): T =
            ViewBindings.findChildViewById<T>(view, id)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

        // The views kept here are passed to OrderStatusBinding below. Calls whose result is
        // dropped, such as those for the icons, only check that the view exists. A layout missing
        // any of these ids throws NullPointerException while the view is being constructed.
        val bigOrderId: TextView = requireChildView(R.id.bigOrderId)
        val bottomMarginView: ImageView = requireChildView(R.id.bottomMarginView)
        val btnCancel: TextView = requireChildView(R.id.btnCancel)
        val btnNeedHelp: TextView = requireChildView(R.id.btnNeedHelp)
        val cancelInfoIcon: ImageView = requireChildView(R.id.cancelInfoIcon)
        val cancelOrderHelpText: TextView = requireChildView(R.id.cancelOrderHelpText)
        requireChildView<ImageView>(R.id.charityDocumentIcon)
        val charityDocumentTxt: TextView = requireChildView(R.id.charityDocumentTxt)
        val charityDocumentsLayout: ConstraintLayout = requireChildView(R.id.charityDocumentsLayout)
        requireChildView<ImageView>(R.id.clockIcon)
        val collectionInfoLayout: ConstraintLayout = requireChildView(R.id.collectionInfoLayout)
        val deliveryAddressLayout: ConstraintLayout = requireChildView(R.id.deliveryAddressLayout)
        val deliveryDetails: TextView = requireChildView(R.id.deliveryDetails)
        requireChildView<ImageView>(R.id.emailIcon)
        requireChildView<ImageView>(R.id.extraInfoIcon)
        val extraInfoLayout: ConstraintLayout = requireChildView(R.id.extraInfoLayout)
        val foodSafetyBtn: TextView = requireChildView(R.id.foodSafetyBtn)
        requireChildView<ImageView>(R.id.foodSafetyIcon)
        val foodSafetyLayout: ConstraintLayout = requireChildView(R.id.foodSafetyLayout)
        val imStatus: ImageView = requireChildView(R.id.imStatus)
        requireChildView<ImageView>(R.id.locationIcon)
        val mnuCancelLayout: ConstraintLayout = requireChildView(R.id.mnuCancelLayout)
        requireChildView<ImageView>(R.id.mnuClockIcon)
        val mnuItemLL: LinearLayout = requireChildView(R.id.mnuItemLL)
        val npsLayout: FrameLayout = requireChildView(R.id.npsLayout)
        val npsRatingView: NpsRatingView = requireChildView(R.id.npsRatingView)
        val orderInfoText: TextView = requireChildView(R.id.orderInfoText)
        requireChildView<ImageView>(R.id.packagingIcon)
        val packagingLayout: ConstraintLayout = requireChildView(R.id.packagingLayout)
        val parentLayout: LinearLayout = requireChildView(R.id.parentLayout)
        requireChildView<ImageView>(R.id.phoneIcon)
        val priceContainer: LinearLayout = requireChildView(R.id.priceContainer)
        requireChildView<ConstraintLayout>(R.id.priceLayout)
        requireChildView<ConstraintLayout>(R.id.purchaseInfoLayout)
        val regularCancelLayout: LinearLayout = requireChildView(R.id.regularCancelLayout)
        val regularItemLL: LinearLayout = requireChildView(R.id.regularItemLL)
        val statusCard: CardView = requireChildView(R.id.statusCard)
        val storeAddress: TextView = requireChildView(R.id.storeAddress)
        requireChildView<ImageView>(R.id.storeChevron)
        requireChildView<ImageView>(R.id.storeIcon)
        val storeInfoLayout: ConstraintLayout = requireChildView(R.id.storeInfoLayout)
        val tvAddress1: TextView = requireChildView(R.id.tvAddress1)
        val tvAddress2: TextView = requireChildView(R.id.tvAddress2)
        requireChildView<TextView>(R.id.tvAddressHeader)
        val tvCancelAction: TextView = requireChildView(R.id.tvCancelAction)
        val tvCancelInfo: TextView = requireChildView(R.id.tvCancelInfo)
        val tvCollectDate: TextView = requireChildView(R.id.tvCollectDate)
        val tvCollectTime: TextView = requireChildView(R.id.tvCollectTime)
        val tvExtraInfo: TextView = requireChildView(R.id.tvExtraInfo)
        val tvFoodSafety: TextView = requireChildView(R.id.tvFoodSafety)
        val tvItemName: TextView = requireChildView(R.id.tvItemName)
        val tvOrderID: TextView = requireChildView(R.id.tvOrderID)
        val tvPackaging: TextView = requireChildView(R.id.tvPackaging)
        val tvPurchaseDate: TextView = requireChildView(R.id.tvPurchaseDate)
        val tvQuantityLabel: TextView = requireChildView(R.id.tvQuantityLabel)
        val tvStatus: TextView = requireChildView(R.id.tvStatus)
        val tvStoreName: TextView = requireChildView(R.id.tvStoreName)
        val tvUserEmail: TextView = requireChildView(R.id.tvUserEmail)
        val tvUserPhone: TextView = requireChildView(R.id.tvUserPhone)
        val tvZipCity: TextView = requireChildView(R.id.tvZipCity)
        requireChildView<TextView>(R.id.uncollectedMessage)
        val uncollectedMessageLayout: ConstraintLayout = requireChildView(R.id.uncollectedMessageLayout)
        val userEmailLayout: ConstraintLayout = requireChildView(R.id.userEmailLayout)
        val userPhoneLayout: ConstraintLayout = requireChildView(R.id.userPhoneLayout)
        // Every argument is positional and many share a type, so they must follow the
        // constructor's order exactly. Swapping two TextViews would still compile but would put
        // text into the wrong view.
        binding = OrderStatusBinding(
            bigOrderId, bottomMarginView, btnCancel, btnNeedHelp, cancelInfoIcon,
            cancelOrderHelpText, charityDocumentTxt, charityDocumentsLayout, collectionInfoLayout, deliveryAddressLayout,
            deliveryDetails, extraInfoLayout, foodSafetyBtn, foodSafetyLayout, imStatus,
            mnuCancelLayout, mnuItemLL, npsLayout, npsRatingView,
            orderInfoText, packagingLayout, parentLayout, priceContainer,
            regularCancelLayout, regularItemLL, statusCard, storeAddress,
            storeInfoLayout, tvAddress1, tvAddress2, tvCancelAction,
            tvCancelInfo, tvCollectDate, tvCollectTime, tvExtraInfo, tvFoodSafety,
            tvItemName, tvOrderID, tvPackaging, tvPurchaseDate, tvQuantityLabel,
            tvStatus, tvStoreName, tvUserEmail, tvUserPhone, tvZipCity,
            uncollectedMessageLayout, userEmailLayout, userPhoneLayout
        )
        // A full-width row whose height comes from its content.
        layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    /**
     * Can run many times on the same view, for example after a state change. Each call overwrites
     * only the text and visibility it touches; other parts keep what an earlier bind left.
     */
    override fun bindOrder(order: Order?) {
        this.order = order
        // The parameter is nullable, but !! here makes a null order throw before anything is
        // drawn. Only the exact type string "MANUFACTURER" selects the manufacturer branches.
        manufacturerOrder = "MANUFACTURER" == order!!.orderType
        // Example: a first bind with ACTIVE sees lastState null and gives false. A later bind with
        // NOT_COLLECTED gives true and starts the fades in updateStatus. Binding NOT_COLLECTED
        // again gives false.
        val triggerAnimation: Boolean = lastState != null && lastState != order.state
        lastState = order.state
        val todayDate: String = context.getString(R.string.generic_collection_time_label_today)
        val tomorrowDate: String = context.getString(R.string.generic_collection_time_label_tomorrow)
        // Formatted once here and reused by the state branches below: pickupDate by ACTIVE, and
        // dayAndMonth by REDEEMED, UNREDEEMED and NOT_COLLECTED.
        val pickupDate: String = DateFormatter.formatPickupDate(context, order.pickupInterval?.intervalStart)
        val dayAndMonth: String = DateFormatter.formatDayAndMonth(context, order.pickupInterval?.intervalStart)
        var storeGmtLabel: String? = null
        val now: Instant = Instant.now()
        // Stays true when the order has no store time zone, which selects the plain
        // collection-time template below.
        var sameTimeZoneOffset = true
        val storeTimeZone = order.storeTimeZone
        // ZoneId.of throws DateTimeException for an unknown zone id. Both offsets are read at the
        // same instant, so a daylight-saving change is compared consistently. For example, a store
        // in Europe/Copenhagen in summer gives +02:00, and storeGmtLabel becomes "GMT+02:00".
        val storeOffset: ZoneOffset? = if (storeTimeZone != null) {
            ZoneId.of(storeTimeZone).rules.getOffset(now)
        } else {
            null
        }
        if (storeOffset != null) {
            sameTimeZoneOffset =
                ZoneId.systemDefault().rules.getOffset(now) == storeOffset
            storeGmtLabel = "GMT" + ZoneId.of(storeTimeZone).rules.getOffset(Instant.now())
        }
        // Logs the pickup start as formatted with and without a context, so the output of the two
        // formatters can be compared.
        Logger.log(
            "With Context -> " + DateFormatter.formatTime(
                context,
                order.pickupInterval?.intervalStart
            ) + " | No Context -> " + DateFormatter.formatTimeWithoutContext(order.pickupInterval?.intervalStart)
        )
        // The collection time is written only for orders that are not cancelled, not manufacturer
        // orders and have a pickup interval. Otherwise tvCollectTime keeps whatever an earlier
        // bind put there.
        if (order.state != OrderState.REFUNDED_OR_CANCELLED) {
            if (!manufacturerOrder) {
                val pickupInterval = order.pickupInterval
                if (pickupInterval != null) {
                    binding.collectionInfoLayout.visibility = View.VISIBLE
                    val text: String
                    // Example: the device is at +01:00 and the store at +02:00. The offsets
                    // differ, so the timezone template gets five arguments: start and end in
                    // device time, start and end in the store zone, and "GMT+02:00". With equal
                    // offsets, only the two device times are used.
                    if (storeOffset != null && !sameTimeZoneOffset) {
                        val message: String = context.getString(R.string.order_status_collect_time_with_timezone)
                        text = String.format(
                            message,
                            DateFormatter.formatTime(context, pickupInterval.intervalStart),
                            DateFormatter.formatTime(context, pickupInterval.intervalEnd),
                            DateFormatter.formatTimeInZone(
                                order.pickupInterval?.intervalStart,
                                order.storeTimeZone
                            ),
                            DateFormatter.formatTimeInZone(order.pickupInterval?.intervalEnd, order.storeTimeZone),
                            storeGmtLabel ?: "-"
                        )
                    } else {
                        val message: String = context.getString(R.string.order_status_collect_time)
                        text = String.format(
                            message,
                            DateFormatter.formatTime(context, pickupInterval.intervalStart),
                            DateFormatter.formatTime(context, pickupInterval.intervalEnd)
                        )
                    }
                    binding.tvCollectTime.text = text
                }
            }
        }
        val textQuantity: String = context.getString(R.string.order_status_quantity)
        binding.tvQuantityLabel.text = String.format(textQuantity, order.quantity)
        // Rows are added on every bind. Clearing first stops a rebind from stacking a second set
        // of subtotal, tax and total rows under the first.
        binding.priceContainer.removeAllViews() // reset the list of rows
        // Charity orders get no price rows at all, so the container stays empty after the clear
        // above.
        if (order.orderType != "CHARITY") {
            // The subtotal and tax rows appear only when the order asks to show sales taxes and
            // has at least one. The tax row is also skipped when no applied tax total is present.
            // The total row below is added for every order that is not a charity order, so a plain
            // order shows that single row.
            if (order.showSalesTaxes && hasItems(order.salesTaxes)) {
                val subtotalLabel: String =
                    resources.getString(R.string.checkout_view_label_subtotal_amount)
                val subtotalAmount: String =
                    PriceFormatter.format(order.priceExcludingTaxes, 1)
                binding.priceContainer.addView(
                    PriceRowView(
                        getContext(),
                        subtotalLabel,
                        subtotalAmount
                    )
                )
                val tax: Price? = order.totalAppliedTaxes
                if (tax != null) {
                    val taxLabel: String = context.getString(R.string.checkout_sales_tax)
                    val taxAmount: String = PriceFormatter.format(tax, 1)
                    binding.priceContainer.addView(
                        PriceRowView(
                            getContext(),
                            taxLabel,
                            taxAmount
                        )
                    )
                }
            }


            // add the total row
            val totalLabel: String = resources.getString(R.string.checkout_view_label_total_amount)
            val totalAmount: String =
                PriceFormatter.format(order.priceIncludingTaxes, 1)
            binding.priceContainer.addView(
                PriceRowView(
                    context,
                    totalLabel,
                    totalAmount,
                    true
                )
            )

        }
        // Manufacturer orders hide the regular item, food safety and cancel sections and show the
        // manufacturer item and cancel sections instead.
        if (manufacturerOrder) {
            binding.regularItemLL.visibility = View.GONE
            binding.foodSafetyLayout.visibility = View.GONE
            binding.regularCancelLayout.visibility = View.GONE
            binding.mnuItemLL.visibility = View.VISIBLE
            binding.mnuCancelLayout.visibility = View.VISIBLE
            val purchaseDate: String = context.getString(R.string.order_list_item_label_purchased_on)
            val purchaseTimeStamp: Long = DateFormatter.toEpochMillis(order.timeOfPurchase)
            // A timestamp of 0 from toEpochMillis shows "-" instead of a date. Otherwise the date
            // is shown in numeric form with the year, laid out in the device's locale.
            val purchaseDateText: CharSequence = if (purchaseTimeStamp != 0L) DateUtils.formatDateTime(
                context,
                purchaseTimeStamp,
                DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_YEAR or DateUtils.FORMAT_NUMERIC_DATE
            ) else "-"
            binding.tvPurchaseDate.text = String.format(purchaseDate, purchaseDateText)
            // Needs a non-null itemName, because !! throws otherwise. A single RatingItem built
            // from this order is shown through the activity and also bound to npsRatingView at
            // index 0. RatingResultCallback receives results for that same list.
            if (order.canBeRated) {
                binding.npsLayout.visibility = View.VISIBLE

                // Rating view for one orderItem
                val ratingList = arrayListOf(
                    RatingItem(order.orderId, order.itemName!!, null, true)
                )

                (context as OrderActivity).showRating(ratingList[0], false)
                // Rating result call back implementation.
                val resultCallback = RatingResultCallback(ratingList, this@OrderStatusView, binding)

                // Bind rating and get result using callback.
                binding.npsRatingView.setRatings(ratingList, 0, resultCallback)
            }
            // The delivery address section is filled only when the order has a user address. NL
            // and BE addresses use the separate street and house-number fields; other countries
            // use the free-form address lines.
            val userAddress = order.userAddress
            if (userAddress != null) {
                binding.deliveryAddressLayout.visibility = View.VISIBLE

                //  Step 1: Set address.
                val showStreetNameOnly = !(userAddress.country == "NL" || userAddress.country == "BE")
                // showStreetNameOnly is true for every country other than NL and BE, and those
                // countries show address1. NL and BE show streetName.
                val address1 = if (showStreetNameOnly) userAddress.address1 else userAddress.streetName
                binding.tvAddress1.visibility = View.VISIBLE
                binding.tvAddress1.text = address1

                // step 2: Address2.
                var address2: String? =
                    if (!showStreetNameOnly) listOfNotNull(userAddress.houseNumber, userAddress.houseNumberAddition).joinToString(" ") else userAddress.address2

                // Setting address2.
                if (!address2.isNullOrEmpty()) {
                    binding.tvAddress2.visibility = View.VISIBLE
                    binding.tvAddress2.text = address2
                } else {
                    binding.tvAddress2.visibility = View.GONE
                }

                //step 3: postal code, city, state and country.
                if (userAddress.postalCode != null && userAddress.city != null) {
                    binding.tvZipCity.visibility = View.VISIBLE
                    val countryName = userAddress.country?.let { Locale("", it).displayCountry }
                    address2= if (userAddress.country.equals("IT"))
                        (" " + userAddress.state)
                    else
                        ""
                    binding.tvZipCity.text =
                        userAddress.postalCode + " " + userAddress.city + address2 + ", " + countryName
                }

                // Step 4: Set user-email
                if (userAddress.email != null) {
                    binding.userEmailLayout.visibility = View.VISIBLE
                    binding.tvUserEmail.text = userAddress.email
                }

                // Step 5: Set user phone
                if (!userAddress.phoneCountryCode.isNullOrEmpty()
                    && !userAddress.phone.isNullOrEmpty()
                ) {
                    binding.userPhoneLayout.visibility = View.VISIBLE
                    binding.tvUserPhone.text =
                        userAddress.phoneCountryCode + " " + userAddress.phone
                } else {
                    binding.userPhoneLayout.visibility = View.GONE
                }
                // Delivery details depend on the country. They are hidden for NL and BE, show the
                // pickup-only text for DK, and show the home-and-pickup text for every other
                // value, including a null country.
                when (userAddress.country) {
                    "NL", "BE" -> binding.deliveryDetails.visibility = View.GONE
                    "DK" -> {
                        binding.deliveryDetails.visibility = View.VISIBLE
                        binding.deliveryDetails.text = resources.getString(R.string.mnu_checkout_overview_delivery_details_pickup)
                    }
                    else -> {
                        binding.deliveryDetails.visibility = View.VISIBLE
                        binding.deliveryDetails.text = resources.getString(R.string.mnu_checkout_overview_delivery_details_home_and_pickup)
                    }
                }
            }
            // Manufacturer orders always get this fixed packaging text; their packaging option is
            // not consulted.
            binding.tvPackaging.text = context.getString(R.string.mnu_order_packaging)
        } else {
            // Non-manufacturer orders show the store. The address stays null, and the view is
            // cleared, when the order has no pickup location address.
            binding.tvStoreName.text = order.storeName
            var storeAddress: String? = null
            val pickupLocation = order.pickupLocation
            val pickupAddress = pickupLocation?.address
            if (pickupAddress != null) {
                storeAddress = pickupAddress.streetAddress
            }
            binding.storeAddress.text = storeAddress
            // A tap opens the store by id, then applies the slide transition used by the other
            // navigations in this view.
            binding.storeInfoLayout.onClick {
                StoreNavigator.openStore(context as Activity, order.storeId)
                (context as Activity).overridePendingTransition(
                    R.anim.slide_in_from_right_to_left,
                    R.anim.slide_out_from_right_to_left
                )
            }

            // Shown only when collection info exists. The dialog reads itemCollectionInfo from the
            // view's current order when tapped, not from the order captured here, so after a
            // rebind it shows the newer order's text.
            if (order.itemCollectionInfo != null) {
                binding.extraInfoLayout.visibility = View.VISIBLE
                binding.tvExtraInfo.text = order.itemCollectionInfo
                binding.extraInfoLayout.onClick {
                    val builder = AlertDialogBuilder(context as Activity)
                    builder.setTitle(R.string.order_what_is_next_important_title)
                    builder.message = this@OrderStatusView.order!!.itemCollectionInfo
                    builder.setPositiveButton(R.string.allergens_popup_positive_button)
                    builder.show()
                }
            }
            var foodSafetyAdvice: String? = null
            // combine the buffet and the food handling instructions for the food safety container
            if (order.isBuffet) {
                foodSafetyAdvice = if (order.buffetHandlingInstruction == null) resources.getString(R.string.item_view_buffet_instructions) else order.buffetHandlingInstruction
            }
            if (!order.foodHandlingInstruction.isNullOrBlank() && foodSafetyAdvice != null) {
                foodSafetyAdvice += " \n\n ${order.foodHandlingInstruction}"
            } else if (!order.foodHandlingInstruction.isNullOrBlank()) {
                foodSafetyAdvice = order.foodHandlingInstruction
            }
            // A val copy for the click lambda, because foodSafetyAdvice is a var. The dialog shows
            // the text exactly as it was built here.
            val foodSafetyAdviceText = foodSafetyAdvice
            if (foodSafetyAdvice != null) {
                binding.tvFoodSafety.text = foodSafetyAdvice
                binding.foodSafetyLayout.visibility = View.VISIBLE
                binding.foodSafetyLayout.onClick {
                    val builder = AlertDialogBuilder(context as Activity)
                    builder.setTitle(R.string.item_view_description_food_handling_popup_title)
                    builder.message = foodSafetyAdviceText
                    builder.setPositiveButton(R.string.allergens_popup_positive_button)
                    builder.show()
                }
                binding.tvFoodSafety.viewTreeObserver.addOnGlobalLayoutListener(
                    FoodSafetyLayoutListener(
                        binding.tvFoodSafety,
                        binding.tvFoodSafety,
                        binding.foodSafetyBtn
                    )
                )
            } else {
                binding.foodSafetyLayout.visibility = View.GONE
            }
            // UNKNOWN hides the packaging section. The listed options set its text, and a null or
            // unlisted option leaves the previous text. The two charge cases use getText, which
            // keeps any styling in the string resource, whereas getString returns plain text.
            when (order.packagingOption) {
                PackagingOptions.UNKNOWN -> binding.packagingLayout.visibility = View.GONE
                PackagingOptions.CANT_BRING_ANYTHING -> binding.tvPackaging.text =
                    context.getString(R.string.item_view_directions_packaging_cant_bring_anything)
                PackagingOptions.BAG_ALLOWED -> binding.tvPackaging.text =
                    context.getString(R.string.item_view_directions_packaging_bag_allowed)
                PackagingOptions.MUST_BRING_BAG -> binding.tvPackaging.text =
                    context.getString(R.string.item_view_directions_packaging_must_bring_bag)
                PackagingOptions.MUST_BRING_PACKAGING -> binding.tvPackaging.text =
                    context.getString(R.string.item_view_directions_packaging_must_bring_packaging)
                PackagingOptions.ADDITIONAL_CHARGES_MAY_APPLY -> binding.tvPackaging.text =
                    context.getText(R.string.item_view_packaging_additional_charge_description)
                PackagingOptions.ADDITIONAL_CHARGES_MANDATED -> binding.tvPackaging.text =
                    context.getText(R.string.item_view_packaging_additional_mandated_charge_description)
                else -> {
                }
            }
        }

        // set the order Id, shortened to its last four characters when it is longer
        // When the id is longer than four characters only its last four are shown, e.g.
        // "123456789" becomes "6789". The check on the current text keeps the full id if the view
        // already shows more than four characters, so a rebind does not shorten an expanded id.
        if (order.orderId.length > 4
            && binding.bigOrderId.text.toString().length <= 4
        ) {
            binding.tvOrderID.text = context.getString(R.string.order_status_order_id_click_to_see)
            binding.bigOrderId.text = order.orderId.substring(order.orderId.length - 4)
        } else {
            binding.tvOrderID.text = context.getString(R.string.order_status_order_id)
            binding.bigOrderId.text = order.orderId
        }

        // Set state
        updateStatus(order.state, triggerAnimation)

        // show/hide extra button
        when (order.state) {
            OrderState.ACTIVE -> {
                if (manufacturerOrder) {
                    binding.mnuCancelLayout.visibility = View.VISIBLE
                    binding.tvCancelInfo.text = context.getString(R.string.mnu_order_info_active_v2)
                    // Manufacturer ACTIVE orders show a red cancel icon and red action text.
                    // SHIPPED and DELIVERED use the grey icon and hide the action instead.
                    binding.cancelInfoIcon.setImageDrawable(
                        ResourcesCompat.getDrawable(
                            resources,
                            R.drawable.ic_cancel_red,
                            null
                        )
                    )
                    binding.tvCancelAction.setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.red_40
                        )
                    )
                    binding.tvCancelAction.text = resources.getString(R.string.mnu_order_cancel_order)
                    binding.btnNeedHelp.visibility = View.VISIBLE
                    binding.orderInfoText.text = context.getString(R.string.mnu_order_blue_info_active)
                } else {
                    // For non-manufacturer ACTIVE orders, the pickup start must be non-null, since
                    // !! throws otherwise. The today check is made first. Example: a pickup
                    // tomorrow fills the template with tomorrowDate and pickupDate; a later day
                    // puts an empty string before the date.
                    if (DateFormatter.isToday(order.pickupInterval?.intervalStart!!)) {
                        val message: String = context.getString(R.string.order_status_collect_date_pre)
                        binding.tvCollectDate.text = String.format(message, todayDate, pickupDate)
                    } else if (DateFormatter.isTomorrow(order.pickupInterval?.intervalStart!!)) {
                        val message: String = context.getString(R.string.order_status_collect_date_pre)
                        binding.tvCollectDate.text = String.format(message, tomorrowDate, pickupDate)
                    } else {
                        val message: String = context.getString(R.string.order_status_collect_date_pre)
                        binding.tvCollectDate.text = String.format(message, "", pickupDate)
                    }
                    binding.uncollectedMessageLayout.visibility = View.GONE
                }
            }
            OrderState.REDEEMED -> {
                binding.imStatus.setImageTintMode(null)
                val collectionDate: String = context.getString(R.string.order_status_collect_date_post)
                binding.tvCollectDate.text = String.format(collectionDate, dayAndMonth)
                binding.btnCancel.visibility = View.GONE
                binding.cancelOrderHelpText.visibility = View.GONE
                binding.btnNeedHelp.visibility = View.VISIBLE
                binding.uncollectedMessageLayout.visibility = View.GONE
            }
            OrderState.REFUNDED_OR_CANCELLED -> {
                if (manufacturerOrder) {
                    binding.imStatus.setImageTintMode(null)
                    binding.btnNeedHelp.visibility = View.VISIBLE
                    binding.bottomMarginView.visibility = View.GONE
                    binding.mnuCancelLayout.visibility = View.GONE
                    binding.orderInfoText.text = context.getString(R.string.order_status_cancellation_info_text)
                } else {
                    binding.imStatus.setImageTintMode(null)
                    binding.btnCancel.visibility = View.GONE
                    binding.btnNeedHelp.visibility = View.VISIBLE
                    binding.cancelOrderHelpText.visibility = View.GONE
                    binding.orderInfoText.visibility = View.VISIBLE
                    binding.orderInfoText.text = context.getString(R.string.order_status_cancellation_info_text)
                    binding.collectionInfoLayout.visibility = View.GONE
                    binding.bottomMarginView.visibility = View.GONE
                    binding.uncollectedMessageLayout.visibility = View.GONE
                }
            }
            OrderState.UNREDEEMED -> {
                binding.imStatus.setImageTintMode(null)
                binding.btnCancel.visibility = View.GONE
                binding.btnNeedHelp.visibility = View.VISIBLE
                binding.cancelOrderHelpText.visibility = View.GONE
                val message: String = context.getString(R.string.order_status_collect_date_unredeemed_pre)
                binding.tvCollectDate.text = String.format(message, dayAndMonth)
                if (!manufacturerOrder) {
                    binding.collectionInfoLayout.visibility = View.VISIBLE
                }
                binding.bottomMarginView.visibility = View.GONE
                binding.uncollectedMessageLayout.visibility = View.GONE
            }
            OrderState.NOT_COLLECTED -> {
                binding.imStatus.setImageTintMode(null)
                binding.btnCancel.visibility = View.GONE
                binding.btnNeedHelp.visibility = View.VISIBLE
                binding.cancelOrderHelpText.visibility = View.GONE
                if (!manufacturerOrder) {
                    binding.collectionInfoLayout.visibility = View.VISIBLE
                }
                val message: String = context.getString(R.string.order_status_collect_date_unredeemed_pre)
                binding.tvCollectDate.text = String.format(message, dayAndMonth)
                binding.bottomMarginView.visibility = View.GONE
                binding.extraInfoLayout.visibility = View.GONE
                // The uncollected message appears only when the state changed while this view was
                // alive. An order that is already NOT_COLLECTED at its first bind does not show
                // it.
                if (triggerAnimation && !manufacturerOrder) {
                    binding.uncollectedMessageLayout.visibility = View.VISIBLE
                }
                binding.packagingLayout.visibility = View.GONE
            }
            // Handled this way for every order type, although only the manufacturer cancel and
            // info views are changed.
            OrderState.SHIPPED, OrderState.DELIVERED -> {
                binding.mnuCancelLayout.visibility = View.VISIBLE
                binding.tvCancelInfo.text = context.getString(R.string.mnu_order_info_shipped)
                binding.cancelInfoIcon.setImageDrawable(
                    ResourcesCompat.getDrawable(
                        resources,
                        R.drawable.ic_cancel_gray,
                        null
                    )
                )
                binding.tvCancelAction.visibility = View.GONE
                binding.btnNeedHelp.visibility = View.VISIBLE
                binding.orderInfoText.text = context.getString(R.string.mnu_order_blue_info_active)
            }
            else -> {
            }
        }
        // Reads the order from the activity's view model when tapped, not the order bound here.
        // Manufacturer orders get one help topic; all others get seven, in a fixed order.
        // loadHelpTopics is called before each add. If the view model holds no order, nothing
        // opens.
        binding.btnNeedHelp.onClick {
            val topics = ArrayList<HelpTopic>()
            val orderActivity: OrderActivity = context as OrderActivity
            if (orderActivity.viewModel.order.value?.orderType == "MANUFACTURER") {
                orderActivity.loadHelpTopics()
                topics.add(HelpTopics.manufacturerTopic())
            } else {
                orderActivity.loadHelpTopics()
                topics.add(HelpTopics.firstOrderTopic())
                orderActivity.loadHelpTopics()
                topics.add(HelpTopics.secondOrderTopic())
                orderActivity.loadHelpTopics()
                topics.add(HelpTopics.thirdOrderTopic())
                orderActivity.loadHelpTopics()
                topics.add(HelpTopics.fourthOrderTopic())
                orderActivity.loadHelpTopics()
                topics.add(HelpTopics.fifthOrderTopic())
                orderActivity.loadHelpTopics()
                topics.add(HelpTopics.sixthOrderTopic())
                orderActivity.loadHelpTopics()
                topics.add(HelpTopics.seventhOrderTopic())
            }
            val currentOrder = orderActivity.viewModel.order.value
            if (currentOrder != null) {
                val helpCenterRequest = HelpCenterRequest(
                    R.string.helpdesk_topic_my_order,
                    1,
                    topics,
                    currentOrder
                )
                val intent = Intent(orderActivity, HelpCenterActivity::class.java)
                // The request travels to HelpCenterActivity as the "helpcenter" extra, followed by
                // the same slide transition used for store navigation.
                intent.putExtra("helpcenter", helpCenterRequest)
                orderActivity.startActivity(intent)
                orderActivity.overridePendingTransition(
                    R.anim.slide_in_from_right_to_left,
                    R.anim.slide_out_from_right_to_left
                )
            }
        }

        // The listener receives the order, the binding and this view.
        binding.bigOrderId.onClick(BigOrderIdClickListener(order, binding, this))

        // Non-manufacturer orders call onClick on tvOrderID again below, with
        // OrderIdCopyClickListener.
        binding.tvOrderID.onClick(OrderIdClickListener(binding))
        if (manufacturerOrder) {
            binding.tvItemName.text = order.itemName
            // The order is captured at bind time, so the ACTIVE check uses the state from this
            // bind. A tap on any other state does nothing.
            binding.tvCancelAction.onClick {
                if (order.state == OrderState.ACTIVE) {
                    (context as OrderActivity).showCancelDialog()
                }
            }
        } else {
            // A null quantity is passed as 0.
            NetworkUtils.bindStoreAndItem(
                context,
                binding.tvStoreName,
                order.storeNameAndBranch,
                binding.tvItemName,
                order.itemName,
                order.quantity ?: 0
            )
            // Opens the store only when the order has a store id and the context is an
            // OrderActivity.
            binding.tvStoreName.onClick {
                val storeId = order.storeId
                storeId?.let {
                    if (context is OrderActivity) {
                        StoreNavigator.openStore(context as OrderActivity, storeId)
                    }
                }
            }

            binding.tvOrderID.onClick(OrderIdCopyClickListener(binding))

            // Set cancel button
            binding.btnCancel.onClick {
                (context as OrderActivity).showCancelDialog()
            }
            // Runs after the state branches, so for non-manufacturer orders this value from
            // canBeRated replaces whatever margin visibility those branches set.
            binding.bottomMarginView.visibility = if (order.canBeRated) View.VISIBLE else View.GONE

            if (order.orderType == "CHARITY") {
                val colorStates = ContextCompat.getColorStateList(
                    context,
                    R.color.neutral_70
                )
                // LinkMovementMethod makes clickable spans in this TextView respond to taps.
                // Without it, the links built by linkifyDocumentLinks would not react.
                binding.charityDocumentTxt.apply {
                    setLinkTextColor(colorStates)
                    movementMethod = LinkMovementMethod.getInstance()
                }
                val additionalInfo = this.order?.additionalOrderInformation
                // Applies only to redeemed orders where both the redemption time and the
                // redeemer's name are present. It hides the collection time and rewrites the
                // collect date with the time, the day and the name. Otherwise the REDEEMED text
                // from the state branch stays.
                when {
                    (order.state == OrderState.REDEEMED &&
                            additionalInfo?.redeemedAt != null &&
                            additionalInfo.nameOfRedeemer != null)
                    -> {
                        val redeemedDay = DateFormatter.formatDayAndMonth(context, additionalInfo.redeemedAt)
                        binding.tvCollectTime.visibility = View.GONE
                        val collectedInfo = context.getString(R.string.charity_order_view_collected_info)
                        binding.tvCollectDate.text =
                            String.format(
                                collectedInfo,
                                DateFormatter.formatTimeWithoutContext(additionalInfo.redeemedAt),
                                redeemedDay, additionalInfo.nameOfRedeemer
                            )
                    }
                }

                // Redeemed charity orders always show the documents section, with the pickup
                // document link once it is generated and the waiting text before that. Other
                // states show a manifest link when a manifest URL exists. Without one, the text is
                // set to null and the section's visibility is left unchanged.
                if (order.state == OrderState.REDEEMED) {
                    binding.charityDocumentsLayout.visibility = View.VISIBLE
                    if (order.additionalOrderInformation?.pickupDocumentHasBeenGenerated == true) {
                        showPickupDocumentLink()
                    } else {
                        binding.charityDocumentTxt.text = context.getString(R.string.charity_order_view_pickup_document_wait)
                    }
                } else {
                    var charityDocumentString: SpannableString? = null
                    val manifestUrl = this.order?.additionalOrderInformation?.manifestUrl
                    if (manifestUrl != null) {
                        binding.charityDocumentsLayout.visibility = View.VISIBLE
                        val documentText = context.getString(R.string.charity_order_view_manifest_txt)
                        val manifestLink = anchor(manifestUrl)
                        // The template is filled with the result of anchor and a closing tag.
                        // linkifyDocumentLinks then replaces the URL spans parsed from this
                        // markup.
                        val text = String.format(documentText, manifestLink, "</a>")
                        charityDocumentString = linkifyDocumentLinks(
                            text,
                            manifestUrl,
                            CharityDocumentType.MANIFEST,
                            this.order!!.orderId
                        )
                    }
                    binding.charityDocumentTxt.text = charityDocumentString
                }
                showCharityItemDescription()
            }
        }
    }

    /**
     * Reuses the packaging section to show the charity item description. A null description hides
     * the section.
     */
    fun showCharityItemDescription() {
        val charityItemDescription = order?.additionalOrderInformation?.charityItemDescription
        if (charityItemDescription != null) {
            binding.packagingLayout.visibility = View.VISIBLE
            binding.tvPackaging.text = charityItemDescription
        }
        else{
            binding.packagingLayout.visibility = View.GONE
        }
    }

    /**
     * Needs both the stored URL and the bound order's id; if either is missing, the waiting text
     * is shown. bindOrder calls this for redeemed charity orders whose document has been
     * generated.
     */
    fun showPickupDocumentLink() {
        val url = charityPickupDocumentUrl
        val fallbackText = context.getString(R.string.charity_order_view_pickup_document_wait)
        val charityDocumentString: CharSequence = if (url != null) {
            val documentText = context.getString(R.string.charity_order_view_pickup_document_txt)
            val pickupLink = anchor(url)
            val text = String.format(documentText, pickupLink, "</a>")
            order?.orderId?.let { orderId ->
                linkifyDocumentLinks(text, url, CharityDocumentType.PICKUP_DOCUMENT, orderId)
            } ?: fallbackText
        } else {
            fallbackText
        }
        binding.charityDocumentTxt.text = charityDocumentString
    }

    /**
     * A null status returns without changing anything. Each listed state picks a message and an
     * icon. Any other state keeps the empty message and gets the reserved icon.
     */
    fun updateStatus(status: OrderState?, animate: Boolean) {
        if (status == null) {
            return
        }
        val drawable: Drawable?
        var message: String = ""
        when (status) {
            OrderState.ACTIVE -> {
                message =
                if (manufacturerOrder)
                    context.getString(R.string.mnu_order_purchase_data)
                else
                    context.getString(R.string.order_status_state_active)
                drawable =
                    AppCompatResources.getDrawable(context, R.drawable.system_icon_order_status_reserved)
            }
            OrderState.REDEEMED -> {
                drawable =
                    AppCompatResources.getDrawable(context, R.drawable.system_icon_order_status_collected)
                message = context.getString(R.string.order_status_state_redeemed)
            }
            OrderState.REFUNDED_OR_CANCELLED -> {
                drawable =
                    AppCompatResources.getDrawable(context, R.drawable.system_icon_order_status_cancelled)
                message = context.getString(R.string.order_status_state_cancelled)
            }
            OrderState.UNREDEEMED -> {
                message = context.getString(R.string.order_status_state_unredeemed)
                drawable =
                    AppCompatResources.getDrawable(context, R.drawable.system_icon_order_status_unredeemed)
            }
            OrderState.NOT_COLLECTED -> {
                message = context.getString(R.string.order_status_state_uncollected)
                drawable =
                    AppCompatResources.getDrawable(
                        context,
                        R.drawable.system_icon_order_status_not_collected
                    )
            }
            OrderState.SHIPPED, OrderState.DELIVERED -> {
                message = context.getString(R.string.mnu_order_purchase_data)
                drawable =
                    ContextCompat.getDrawable(context, R.drawable.system_icon_order_status_collected)
            }
            else -> {
                drawable =
                    AppCompatResources.getDrawable(context, R.drawable.system_icon_order_status_reserved)
            }
        }
        // Fades both the text and the icon to transparent over 500 ms. The end listeners receive
        // the new message and drawable.
        if (animate) {
            binding.tvStatus.animate().alpha(0f).setDuration(500L)
                .setListener(AnimationListener().apply {
                    onEnd = StatusTextUpdate(
                        0,
                        binding,
                        status,
                        message
                    )
                })
            binding.imStatus.animate().alpha(0f).setDuration(500L)
                .setListener(AnimationListener().apply { onEnd = DrawableFadeIn(binding, 1, drawable) })
            // Setting the layout transition to null turns off the parent's automatic animation of
            // visibility changes, so the controls below switch at once. It then sets new listeners
            // on both views with a 500 ms start delay.
            if (status == OrderState.REFUNDED_OR_CANCELLED) {
                binding.parentLayout.layoutTransition = null
                binding.orderInfoText.visibility = View.VISIBLE
                binding.btnCancel.visibility = View.GONE
                binding.cancelOrderHelpText.visibility = View.GONE
                binding.btnNeedHelp.visibility = View.VISIBLE
                binding.collectionInfoLayout.visibility = View.GONE
                binding.bottomMarginView.visibility = View.GONE
                binding.tvCancelAction.visibility = View.GONE
                binding.tvStatus.animate().alpha(0f).setDuration(500L)
                    .setListener(AnimationListener().apply { onEnd = TextUpdate(binding, 1, message) })
                    .setStartDelay(500L)
                binding.imStatus.animate().alpha(0f).setDuration(500L)
                    .setListener(AnimationListener().apply { onEnd = IconUpdate(binding, drawable) })
                    .setStartDelay(500L)
            }
        } else {
            // Without animation, the text appearance is set before the text and icon. UNREDEEMED
            // gets the red bold style and every other state the black one.
            TextViewCompat.setTextAppearance(
                binding.tvStatus,
                if (status == OrderState.UNREDEEMED) R.style.Body1_Bold_Red else R.style.Body1_Bold_Black
            )
            binding.tvStatus.text = message
            binding.imStatus.setImageDrawable(drawable)
        }
    }

    /**
     * Every URL span in the parsed text is replaced by a LinkSpan over the same range. Each tap
     * opens CharityDocumentsActivity with the url, type and orderId given here, whatever link the
     * markup held. Example: manifest text with one link yields one LinkSpan that opens the
     * MANIFEST document for this order.
     */
    fun linkifyDocumentLinks(
        htmlText: String,
        url: String,
        type: CharityDocumentType,
        orderId: String
    ): SpannableString {

        val htmlSpannable = NetworkUtils.fromHtml(htmlText)
        // Copies the text and spans of the parsed result into a SpannableString, whose spans can
        // be removed and set below.
        val spannableString = SpannableString(htmlSpannable)

        val spans = spannableString.getSpans(0, spannableString.length, URLSpan::class.java)
        spans.forEach { oldSpan ->
            val newSpan = LinkSpan(context, {
                val orderActivity = context as OrderActivity
                val intent = Intent(orderActivity, CharityDocumentsActivity::class.java).apply {
                    putExtra("URL", url)
                    putExtra("TYPE", type)
                    putExtra("ORDER_ID", orderId)
                }
                orderActivity.startActivity(intent)
                orderActivity.overridePendingTransition(
                    R.anim.slide_in_from_right_to_left,
                    R.anim.slide_out_from_right_to_left
                )
            }, url)

            // Read before removeSpan, because a span that is no longer attached reports -1 for its
            // start and end.
            val start = spannableString.getSpanStart(oldSpan)
            val end = spannableString.getSpanEnd(oldSpan)

            spannableString.removeSpan(oldSpan)
            // A flag of 0 sets the span with no extra span flags.
            spannableString.setSpan(newSpan, start, end, 0)
        }

        return spannableString
    }


    /**
     * show cancel button or not
     *
     * @param visible
     */
    fun setCancelVisible(visible: Boolean) {
        // The cancel button and its help text are always shown or hidden together.
        binding.btnCancel.visibility = if (visible) View.VISIBLE else View.GONE
        binding.cancelOrderHelpText.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Only stores the URL. The link text changes the next time showPickupDocumentLink runs,
     * directly or through bindOrder for a redeemed charity order whose document has been
     * generated.
     */
    fun setCharityPickupDocumentUrlAndShowLink(documentUrl: String) {
        charityPickupDocumentUrl = documentUrl
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }

}
