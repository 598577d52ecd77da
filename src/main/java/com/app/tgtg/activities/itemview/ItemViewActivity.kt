/*
 * Shows one item's details and runs its checkout and payment flow. onCreate wires
 * ItemViewViewModel's LiveData to the views, then calls loadItem. The button leads to a checkout
 * dialog, then to an ItemViewFactory or an embedded ItemViewFragment. Payment callbacks reach that
 * fragment only through the tag "EmbeddedPaymentFragment", and the lookup returns nothing while it
 * is not shown. The companion's two animation helpers read the activity's binding, so they must
 * run after onCreate has set it.
 */
package com.app.tgtg.activities.itemview

import analytics.Analytics
import analytics.AnalyticsEvent
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.WindowManager
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.activity.viewModels
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.isVisible
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.viewModelScope
import base.BaseActivity
import checkout.PaymentListener
import com.app.tgtg.R
import com.app.tgtg.model.remote.item.response.Item
import com.app.tgtg.model.remote.item.response.PackagingOptions
import com.braintreepayments.api.VenmoAccountNonce
import com.braintreepayments.api.VenmoListener
import com.google.android.gms.wallet.AutoResolveHelper
import common.LifecycleLauncher
import common.PendingPaymentStore
import databinding.ItemViewViewBinding
import app.checkout.overview.CheckoutDialog
import app.checkout.overview.ItemPopup
import app.checkout.overview.PaymentDialog
import java.io.File
import java.text.DecimalFormat
import kotlinx.coroutines.launch
import listener.ItemViewListener
import payment.ItemViewFactory
import payment.ItemViewFragment
import rating.RatingItem
import utils.DateFormatter
import util.ItemTextFormatter
import util.TabNavigator
import util.TransitionListenerAdapter

class ItemViewActivity : BaseActivity(), CheckoutDialog.Listener, PaymentDialog.Listener, PaymentListener, VenmoListener, ItemViewListener
{
    companion object
    {
        // Animations
        private fun animateFavoriteTooltip(activity: ItemViewActivity, show: Boolean)
        {
            // Showing goes from 0 up to the banner's height and hiding goes back down. A 120 px
            // tall bottomStatus ends at translationY -120, which lifts it by its full height, and
            // hiding returns it to 0.
            val valueAnimator: ValueAnimator = when (show)
            {
                true ->
                {
                    ValueAnimator.ofFloat(0f, activity.binding.bottomStatus.height.toFloat())
                }
                false ->
                {
                    ValueAnimator.ofFloat(activity.binding.bottomStatus.height.toFloat(), 0f)
                }
            }
            // The value is negated so a positive height moves the view upward. The listener reads
            // the same animator on every frame, so the translation follows the animation.
            valueAnimator.addUpdateListener {
                activity.binding.bottomStatus.translationY = -(valueAnimator.animatedValue as Float)
            }
            valueAnimator.duration = 250
            valueAnimator.start()
            // The visibility flag is set when the animation starts, not when it ends. Code that
            // reads bottomStatusVisible during the 250 ms already sees the new state.
            activity.viewModel.bottomStatusVisible = show
        }

        private fun animateStatusBanner(activity: ItemViewActivity, show: Boolean)
        {
            // Half of the 500 ms slide, so each fade takes 250 ms. On show, the fade-in waits 250
            // ms and then runs 250 ms, so the banner becomes opaque just as the slide ends. On
            // hide, it goes transparent in the first half of the slide.
            val duration = 500L / 2L

            val view = activity.binding.nearByStoresBottomView

            when (show)
            {
                true ->
                {
                    ObjectAnimator.ofFloat(view, View.ALPHA, 1f).setDuration(duration).apply { startDelay = duration }.start()
                    // The translation is absolute, not relative. Show places the view one height
                    // above its layout position and hide places it one height below.
                    // ViewPropertyAnimator starts by itself, so no start() is needed.
                    view.animate().translationY(-(view.height).toFloat()).setDuration(500L)
                }

                false ->
                {
                    ObjectAnimator.ofFloat(view, View.ALPHA, 0f).setDuration(duration).start()
                    view.animate().translationY(view.height.toFloat()).setDuration(500L)
                }
            }
        }
    }

    private val viewModel: ItemViewViewModel by viewModels()

    lateinit var binding: ItemViewViewBinding
    var itemPopup: ItemPopup? = null
    private var tempFile: File? = null
    var trackingManager: Analytics = Analytics.instance

    // Enabled from the start, so this replaces the default back handling for as long as it stays
    // registered. onDestroy removes it.
    private val backPressedCallback = object : OnBackPressedCallback(true)
    {
        override fun handleOnBackPressed()
        {
            val activity = this@ItemViewActivity
            // When another activity lies under this one in the task, finishing returns to it.
            // Otherwise the app would close, so the main screen opens instead.
            if (!activity.isTaskRoot)
                activity.finish()
            else
            {
                // Open the main screen on the discover tab when there is nothing to go back to
                val navigator = TabNavigator(activity)
                navigator.tab = TabNavigator.TabType.DISCOVER
                navigator.clearTask = true
                navigator.start()
            }

            // The slide-back transition is applied on both paths.
            activity.overridePendingTransition(R.anim.slide_in_from_left_to_right, R.anim.slide_out_from_left_to_right)
        }
    }

    // Every call turns the button into a disabled, label-only state. The only caller runs when the
    // item is sold out.
    fun updateBottomButton()
    {
        // Update the bottom button
        // This needs a loaded item; the soldOut observer checks for it before calling. A sold-out
        // item leaves the button disabled with no click handler.
        val item = viewModel.item.value!!
        val buttonLabel = ItemTextFormatter.getButtonLabel(this, item, true)

        binding.btnPositive.text = buttonLabel
        binding.btnPositive.isEnabled = false
        binding.btnPositive.setOnClickListener(null)
    }

    fun onFavoriteClicked()
    {
        val item = viewModel.item.value
        if (item != null)
        {
            // The toggle runs in the ViewModel's scope, so the toggle continues even if this
            // activity is destroyed.
            LifecycleLauncher.launch(this)
            {
                viewModel.viewModelScope.launch()
                {
                    viewModel.toggleFavorite(item)
                }
            }
        }
    }

    override fun onItemViewClicked()
    {
        onVenmoClick("Item_View")
    }

    fun onVenmoClick(source: String)
    {
        // Entries from a donation screen never open the checkout dialog and send no tracking
        // event.
        if(getIsDonation())
            return

        // Know items
        val item = viewModel.item.value
        val knowItemsList = ArrayList<String>()

        // A null weCare adds nothing, true adds "Allergens" and false adds "Surprise".
        val weCare = item?.store?.weCare
        weCare?.let()
        {
            if(it)
                knowItemsList.add("Allergens")
            else
                knowItemsList.add("Surprise")
        }

        val bagFeeType = item?.information?.packagingOption
        // Only three packaging options add a tag. The other options and null leave the list
        // unchanged.
        bagFeeType?.let()
        {
            if (it == PackagingOptions.ADDITIONAL_CHARGES_MAY_APPLY)
                knowItemsList.add("Bag_Fee")
            else if (it == PackagingOptions.ADDITIONAL_CHARGES_MANDATED)
                knowItemsList.add("Bag_Fee_Mandated")
            else if (it == PackagingOptions.MUST_BRING_PACKAGING)
                knowItemsList.add("Container_Required")
        }

        val pickupInterval = item?.pickupInterval
        // For example, weCare false, MUST_BRING_PACKAGING and a pickup start in the future give
        // ["Surprise", "Container_Required", "Future_Item"].
        pickupInterval?.let()
        {
            if(DateFormatter.isInFuture(it.intervalStart))
                knowItemsList.add("Future_Item")
        }

        // The event is tracked even when no item has loaded. In that case the list is empty and
        // the dialog below is skipped.
        viewModel.trackingManager.trackEvent(AnalyticsEvent.SCREEN_NEED_TO_KNOW,
            mapOf("Source" to source,
                "Know_Type" to knowItemsList,
                "Item_Type" to viewModel.item.value?.itemTypeForTrackingValue()))
        item?.let { CheckoutDialog.newInstance(it, source, knowItemsList).show(supportFragmentManager, "NEED_TO_KNOW") }
    }

    override fun openCheckout(item: Item, trackingSource: String)
    {
        // Both overloads pass the same return URI. The second one also hands weCare to the
        // factory.
        val paymentFactory = ItemViewFactory.newInstance(item, trackingSource, "adyencheckout://com.app.tgtg.itemview")
        paymentFactory.show(supportFragmentManager, "CHECKOUT")
    }
    override fun openCheckout(item: Item, trackingSource: String, weCare: Boolean)
    {
        val paymentFactory = ItemViewFactory.newInstance(item, trackingSource, "adyencheckout://com.app.tgtg.itemview", weCare)
        paymentFactory.show(supportFragmentManager, "CHECKOUT")
    }
    override fun reopenCheckout(item: Item, trackingSource: String)
    {
        // A retry instance is opened through the same tag as a first checkout. The abort event
        // records that the user came back to retry.
        val paymentFactory = ItemViewFactory.newRetryInstance(item, trackingSource, "adyencheckout://com.app.tgtg.itemview")
        paymentFactory.show(supportFragmentManager, "CHECKOUT")

        trackingManager.trackEvent(AnalyticsEvent.DEBUG_USER_ABORT)
    }

    override fun onVenmoSuccess(venmoAccountNonce: VenmoAccountNonce)
    {
        val fragment = supportFragmentManager.findFragmentByTag("EmbeddedPaymentFragment") as ItemViewFragment?
        fragment?.handleVenmoResult(venmoAccountNonce = venmoAccountNonce)
    }

    override fun onPaymentError(errorMessage: String)
    {
        // Dismissal is delayed by 500 ms on the main thread. The activity may finish before then,
        // so dismissPaymentFragment checks its state first.
        Handler(Looper.getMainLooper()).postDelayed(
        {
            dismissPaymentFragment()
        }, 500)
    }

    override fun onVenmoFailure(error: Exception)
    {
        // Forward the error to the payment component
        val fragment = supportFragmentManager.findFragmentByTag("EmbeddedPaymentFragment") as ItemViewFragment?
        fragment?.handleVenmoResult(exception = error)
    }

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        // Above API 25, the window is forced into hardware acceleration.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1)
            window.setFlags(
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
            )
        val binding = ItemViewViewBinding.inflate(layoutInflater)
        // The property is set before any observer is registered. The observers and the companion
        // animations all read activity.binding.
        this.binding = binding

        setContentView(binding.root)

        onBackPressedDispatcher.addCallback(backPressedCallback)

        val resumingPaymentFlow = intent.getBooleanExtra("resumePaymentFlow", false)

        val model = viewModel
        model.item.observe(this)
        { item ->
            binding.itemInfo.bind(item, null)
            binding.tvStoreNameTop.text = item.store.storeNameAndBranch
            binding.itemAddress.binding.storeAdress.text = item.store.storeLocation?.address?.streetAddress
            val description = binding.itemDescription
            // The tag row is cleared first because the item can emit again on refresh. Without
            // this, tags would pile up.
            description.binding.typeLayout.removeAllViews()
            item.information.itemCategory?.let()
            {
                // The category is turned into a label. For example, "BAKED_GOODS" becomes
                // "baked_goods", then "baked goods", then "Baked goods".
                description.binding.typeLayout.addView(description.createTag(it.lowercase().replace('_', ' ').replaceFirstChar(Char::uppercase)))
            }
            // Each option maps to a text resource. UNKNOWN maps to null, which hides the packaging
            // section.
            val packaging = when (item.information.packagingOption)
            {
                PackagingOptions.CANT_BRING_ANYTHING -> R.string.item_view_directions_packaging_cant_bring_anything
                PackagingOptions.BAG_ALLOWED -> R.string.item_view_directions_packaging_bag_allowed
                PackagingOptions.MUST_BRING_BAG -> R.string.item_view_directions_packaging_must_bring_bag
                PackagingOptions.MUST_BRING_PACKAGING -> R.string.item_view_directions_packaging_must_bring_packaging
                PackagingOptions.ADDITIONAL_CHARGES_MAY_APPLY -> R.string.item_view_packaging_additional_charge_description
                PackagingOptions.ADDITIONAL_CHARGES_MANDATED -> R.string.item_view_packaging_additional_mandated_charge_description
                PackagingOptions.UNKNOWN -> null
            }
            binding.packagingInfo.isVisible = packaging != null
            packaging?.let { binding.packagingInfo.binding.packagingText.setText(it) }
            val rating = item.information.averageOverallRating
            val ratingModule = binding.itemRatingModule
            ratingModule.isVisible = rating != null
            // Cleared before adding, so each emission leaves at most one rating entry.
            ratingModule.items.clear()
            rating?.let()
            {
                // "#.0" keeps one decimal place and drops a leading zero. For example, 4.56 shows
                // as "4.6" and 0.5 as ".5".
                ratingModule.binding.ratingValue.text = DecimalFormat("#.0").format(it.rating)
                ratingModule.addRatingItem(RatingItem(item.information.itemId.orEmpty(), item.information.name.orEmpty(), it.rating, false))
            }
        }

        model.error.observe(this)
        { error ->
            if (error)
            {
                Toast.makeText(this, R.string.generic_err_undefined_error, Toast.LENGTH_SHORT).show()
                finish()
            }
        }

        model.soldOut.observe(this)
        { soldOut ->
            binding.soldOutState.isVisible = soldOut
            // The item check guards the !! inside updateBottomButton, since soldOut can emit
            // before the item has loaded.
            if (soldOut && model.item.value != null)
                updateBottomButton()
        }

        model.showNearbyStores.observe(this)
        { show ->
            animateStatusBanner(this, show)
        }

        model.showBottomStatus.observe(this)
        { show ->
            animateFavoriteTooltip(this, show)
        }

        model.message.observe(this)
        { message ->
            binding.messageBar.setMessage(message)
        }

        model.nearbyStores.observe(this)
        { stores ->
            binding.nearByStoresExpView.data = stores
        }

        binding.ibBack.setOnClickListener() {
            this.finish()
        }
        binding.itemViewFavIcon.setOnClickListener { onFavoriteClicked() }
        binding.ibShare.setOnClickListener() {
            viewModel.shareItem(this)
        }
        // Items button click
        binding.btnPositive.setOnClickListener() {
            onItemViewClicked()
        }

        // Trigger item update
        viewModel.loadItem()
        // Rebuilds the embedded payment fragment from the stored pending payment. It uses the
        // "item_id" from the saved state and the same tag that the Venmo, Google Pay and redirect
        // callbacks search for.
        if(resumingPaymentFlow)
        {
            val pendingPayment = PendingPaymentStore.load()
            val componentDialogFragment = ItemViewFragment.newInstance(
                pendingPayment.paymentMethodType,
                pendingPayment.paymentData,
                pendingPayment.orderId,
                pendingPayment.amount,
                pendingPayment.currency,
                viewModel.savedStateHandle.get<String>("item_id")
            )
            componentDialogFragment.show(supportFragmentManager, "EmbeddedPaymentFragment")
        }

        // Every event from observeEvents triggers a refresh of the item.
        addDisposable(observeEvents().subscribe { viewModel.refresh() })

        binding.motionLayout.setTransitionListener(
            TransitionListenerAdapter(
                { binding.favoriteTooltipContainer.visibility = View.GONE },
                { binding.tvStoreNameTop.isSelected = true }
            )
        )

        // Customize status bar
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        // The translucent flag must be cleared and the bar-background flag added for
        // statusBarColor to take effect. Dark icons are then requested against the light,
        // semi-transparent bar.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.statusBarColor = ResourcesCompat.getColor(resources, R.color.color_transparent_white_70, null)
        WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightStatusBars = true
    }

    override fun onDetachedFromWindow()
    {
        super.onDetachedFromWindow()

        // A popup still open when the window detaches is dismissed here.
        itemPopup?.dismiss()
    }

    override fun onDestroy()
    {
        // Remove back press event
        backPressedCallback.remove()

        super.onDestroy()
    }

    override fun onResume()
    {
        super.onResume()
        // The refresh happens only when the ViewModel has flagged it. Ordinary resumes do not
        // reload the item.
        if (viewModel.needsRefresh)
            viewModel.refresh()
    }

    override fun onNewIntent(intent: Intent?)
    {
        super.onNewIntent(intent)

        // An intent with a new item restarts this activity with that intent instead of reusing it.
        // The forward slide then plays.
        if(intent != null && intent.hasExtra("item_id"))
        {
            finish()
            startActivity(intent)
            overridePendingTransition(R.anim.slide_in_from_right_to_left, R.anim.slide_out_from_right_to_left)
        }
        else if(intent != null)
        {
            // Adyen redirect flow (web browser)
            val fragment = supportFragmentManager.findFragmentByTag("EmbeddedPaymentFragment") as ItemViewFragment?
            if (fragment != null)
                fragment.redirectComponent?.handleIntent(intent)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only results for request code 1245 are handled. The fragment gets the raw result before
        // the tracking event is sent.
        if(requestCode == 1245)
        {
            val fragment = supportFragmentManager.findFragmentByTag("EmbeddedPaymentFragment") as ItemViewFragment?
            fragment?.onGooglePayResult(resultCode, data)

            val params = hashMapOf<String, Any?>("ResultCode" to resultCode)
            // Result code 1 counts as an error. Its status message is added to the event when the
            // intent carries a status.
            if(resultCode == 1)
            {
                val status = AutoResolveHelper.getStatusFromIntent(data)
                if(status != null)
                    params["ErrorMessage"] = "GooglePay returned an error: " + status.statusMessage
                else
                    params["ErrorMessage"] = "GooglePay returned an error"
            }
            trackingManager.trackEvent(AnalyticsEvent.DEBUG_GOOGLE_PAY_CALLBACK, params)
        }
    }

    override fun dismissPaymentFragment()
    {
        // The call can arrive late from onPaymentError's delayed post. Dismissing a dialog on a
        // finishing activity is skipped.
        if(isFinishing || isDestroyed)
            return

        val fragment = supportFragmentManager.findFragmentByTag("EmbeddedPaymentFragment") as ItemViewFragment?
        if(fragment != null && fragment.isAdded)
            fragment.dismiss()
    }

    private fun getIsDonation(): Boolean
    {
        // A missing "enter_from" value gives null, which counts as not a donation.
        return viewModel.savedStateHandle.get<String>("enter_from") == "donation"
    }
}
