/*
 * Shows the details of one voucher. onCreate sets up the screen, hides the views that will fade
 * in, and attaches observers and click listeners to the view model's live data. It then either
 * binds a voucher passed in saved state and requests its store filter, or loads the voucher by
 * "voucher_id" through the repository and posts it to the details stream. bindVoucher fills and
 * animates the views, and formatDate turns server date strings into localized text.
 */
package com.app.tgtg.activities.tabmorestuff.settings.paymentdetail.vouchers.voucherdetail

import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.activity.viewModels
import androidx.core.view.isVisible
import androidx.lifecycle.viewModelScope
import com.app.tgtg.R
import com.app.tgtg.model.remote.voucher.FilteredStore
import com.app.tgtg.model.remote.voucher.VoucherState
import com.app.tgtg.model.remote.voucher.response.VoucherDetails
import x2.ContextColors
import app.viewbinding.ActivityVoucherDetailBinding
import event.LiveEvent
import extensions.formatPrice
import extensions.onClick
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import livedata.observeEvent
import ui.AdditionalDetailsClickListener
import ui.BackClickListener
import base.BaseActivity
import ui.TermsClickListener
import ui.UseVoucherClickListener
import ui.VoucherDetailsObserver
import ui.VoucherFilterObserver
import ui.VoucherErrorObserver
import utils.DateFormatter
import util.MainScreenOpener
import utils.NetworkUtils

class VoucherDetailActivity : BaseActivity() {

    var voucher: VoucherDetails? = null
    var filteredStores: Array<FilteredStore>? = null

    lateinit var binding: ActivityVoucherDetailBinding

    val viewModel by viewModels<VoucherDetailViewModel>()

    /**
     * The callback is enabled from construction and is removed again in onDestroy.
     */
    private val backCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            // Only an explicit true opens the main screen in discover mode and clears the task;
            // null or false just finishes this activity.
            if (viewModel.savedStateHandle.get<Boolean>("IS_ONBOARDING") == true) {
                MainScreenOpener(this@VoucherDetailActivity).apply {
                    this.mode = MainScreenOpener.Mode.FORCE_SHOW_DISCOVER
                    this.clearTask = true
                }.show()
            } else {
                NetworkUtils.finishActivity(this@VoucherDetailActivity)
            }
        }
    }

    /**
     * A null date gives an empty string. A parse result of 0 is treated as unparsable and gives
     * "-". Any other result is shown with date, time and year in the device's locale.
     */
    fun formatDate(date: String?): String {
        if (date == null) {
            return ""
        }
        val validDate = DateFormatter.parseDate(date)
        return if (validDate != 0L) {
            android.text.format.DateUtils.formatDateTime(
                this,
                validDate,
                android.text.format.DateUtils.FORMAT_SHOW_TIME or android.text.format.DateUtils.FORMAT_SHOW_DATE or
                        android.text.format.DateUtils.FORMAT_SHOW_YEAR
            )
        } else {
            "-"
        }
    }

    /**
     * Stores the voucher, then fills the views. A null name or description becomes empty text.
     * Logo, state and max price are only applied when present, so those views otherwise keep their
     * layout defaults.
     */
    fun bindVoucher(voucher: VoucherDetails) {
        with(binding) {
            this@VoucherDetailActivity.voucher = voucher

            voucher.logo?.let {
                NetworkUtils.loadImage(it, ivImage)
            }

            tvVoucherTitle.text = voucher.name ?: ""

            voucher.state?.let {
                // For PENDING, the state's string is used as a format with the formatted validFrom
                // date as its argument; other states show the string as is.
                if (it == VoucherState.PENDING) {
                    tvStatusBanner.text = tvStatusBanner.resources
                        .getString(it.stateString, formatDate(voucher.validFrom))
                } else {
                    tvStatusBanner.setText(it.stateString)
                }
                tvStatusBanner.setBackgroundResource(it.bannerColor)
                tvStatusBanner.setTextColor(ContextColors.getColor(this@VoucherDetailActivity, it.textColor))
            }

            tvDescription.text = voucher.shortDescription ?: ""

            // itemsLeft both selects the plural form and fills the number, e.g. 1 gives the
            // singular wording.
            tvMealCount.text = resources.getQuantityString(
                R.plurals.voucher_details_number_of_meals,
                voucher.itemsLeft,
                voucher.itemsLeft
            )

            voucher.maxItemPrice?.let {
                tvMaxPrice.text = it.formatPrice()
            }

            tvValidDate.text = formatDate(voucher.validTo)

            // Fades the views in one after another with a delay of 50 ms times (3 + index). The
            // image starts at 150 ms and the valid date (index 6) at 450 ms, each taking 200 ms,
            // so list order sets display order.
            listOf(
                ivImage,
                tvVoucherTitle,
                tvStatusBanner,
                tvDescription,
                tvMealCount,
                tvMaxPrice,
                tvValidDate
            ).forEachIndexed { index, view ->
                view.animate()
                    .alpha(1f)
                    .setDuration(200)
                    .setStartDelay(50L * (3 + index))
                    .start()
            }
        }
    }



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityVoucherDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)
        NetworkUtils.setStatusBarColor(window, this, R.color.neutral_10)

        onBackPressedDispatcher.addCallback(backCallback)

        // A missing "show_button" argument counts as false and hides the use button.
        val showButton = viewModel.savedStateHandle.get<Boolean>("show_button") ?: false

        with(binding) {
            // Views get animated on voucher load -> all initially hidden
            ivImage.alpha = 0f
            tvVoucherTitle.alpha = 0f
            tvStatusBanner.alpha = 0f
            tvDescription.alpha = 0f
            tvMealCount.alpha = 0f
            tvMaxPrice.alpha = 0f
            tvValidDate.alpha = 0f
            btnUseVoucher.isVisible = showButton
            toolbar.title.setText(R.string.voucher_details_toolbar_title)
        }

        // Reading .value creates each lazy live data, so these observers exist before either load
        // path below posts a result.
        viewModel.voucherDetailsLiveData.value.observeEvent(this, VoucherDetailsObserver(this))
        viewModel.errorLiveData.value.observeEvent(this, VoucherErrorObserver(this))
        viewModel.voucherFilterLiveData.value.observeEvent(this, VoucherFilterObserver(this))

        with(binding) {
            toolbar.ivToolbarBack.onClick(
                BackClickListener(this@VoucherDetailActivity)
            )

            tvViewAdditionalDetails.onClick(
                AdditionalDetailsClickListener(this@VoucherDetailActivity)
            )

            tvTermsLink.onClick(
                TermsClickListener(this@VoucherDetailActivity)
            )

            btnUseVoucher.onClick(
                UseVoucherClickListener(this@VoucherDetailActivity)
            )
        }

        // A passed voucher is bound only when no "voucher_id" is given; an id takes precedence
        // even if a voucher is also present. With neither, the !! below throws.
        if (viewModel.savedStateHandle.get<String>("voucher_id") == null &&
            viewModel.savedStateHandle.get<VoucherDetails>("voucher") != null) {

            val voucher = viewModel.savedStateHandle.get<VoucherDetails>("voucher")!!

            bindVoucher(voucher)
            // The voucher must carry an id here, or !! throws before the filter is requested.
            viewModel.fetchVoucherFilter(voucher.id!!, voucher)
        } else {
            val voucherId = viewModel.savedStateHandle.get<String>("voucher_id")!!
            // Only the voucher id is known, so the voucher itself is loaded first
            viewModel.viewModelScope.launch(Dispatchers.Main) {
                // On success the loaded details go to the details stream; on failure the throwable
                // goes to the error stream, so one of the two observers reacts.
                viewModel.voucherRepository.getVoucherDetails(voucherId).apply {
                    if (isSuccess) {
                        viewModel.voucherDetailsLiveData.value.value =
                            LiveEvent(getOrNull() as VoucherDetails)
                    }
                    exceptionOrNull()?.let { throwable ->
                        viewModel.errorLiveData.value.value =
                            LiveEvent(throwable)
                    }
                }
            }
        }

        // Only an explicit true shows the toolbar; otherwise its layout is removed and the content
        // view goes through padBelowStatusBar.
        if (viewModel.savedStateHandle.get<Boolean>(
                "show_toolbar") == true) {
            showToolbarContent()
        } else {
            // Without the toolbar, the content view is padded so it starts below the status bar.
            binding.toolbar.toolbarLayout.visibility = View.GONE
            val content = findViewById<View>(android.R.id.content)
            padBelowStatusBar(content, content)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        backCallback.remove()
    }
}
