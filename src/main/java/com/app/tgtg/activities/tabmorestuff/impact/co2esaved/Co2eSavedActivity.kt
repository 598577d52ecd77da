/*
 * Shows how much CO2e the user has saved, as a total row plus four comparison rows, and swaps the
 * content for an error view on failure. onCreate builds the binding by hand from looked-up child
 * views, including a nested toolbar binding. It registers the error, saved-amount and content
 * observers, then fills the static texts, icons and accessibility descriptions. Only after that
 * does it raise the loading flag and launch loadCo2eData in the view model's scope.
 * PriceFormatter.isUs and the user's country decide which strings are shown. showError and
 * onDestroy share the lazily built overlay dialog, and back simply finishes the activity.
 */
package com.app.tgtg.activities.tabmorestuff.impact.co2esaved

import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.viewModelScope
import androidx.viewbinding.ViewBindings
import com.app.tgtg.R
import com.app.tgtg.customview.GenericErrorView
import analytics.AnalyticsEvent
import co2escreen.BaseCo2eSavedActivity
import extensions.PriceFormatter
import prefs.WidgetSettings
import state.ErrorState
import helpers.OverlayDialog
import kotlinx.coroutines.launch
import livedata.observeEvent
import userdata.UserDataManager
import utils.NetworkUtils
import viewbinding.ActivityCo2eSavedBinding
import viewbinding.Co2eTotalBinding
import viewbinding.Co2eItemBinding
import viewbinding.ToolbarBinding
import ui.BackClickListener

class Co2eSavedActivity : BaseCo2eSavedActivity() {
    private lateinit var binding: ActivityCo2eSavedBinding

    private val viewModel by viewModels<Co2eSavedViewModel>()

    private val overlayDialog by lazy {
        OverlayDialog(
            context = this
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val view = layoutInflater.inflate(
            R.layout.activity_co2e_saved, null, false
        )

        // error for a required view that is missing from the given parent
        fun missingView(parent: View, id: Int) =
            NullPointerException("Missing required view with ID: " + parent.resources.getResourceName(id))

        // The bottomNav include is bound with Co2eTotalBinding and is used as the total-saved row.
        val savedTotalCo2e = Co2eTotalBinding.bind(
            ViewBindings.findChildViewById<View>(view, R.id.bottomNav)
                ?: throw missingView(view, R.id.bottomNav)
        )
        val cvCo2eSavedContent = ViewBindings.findChildViewById<ScrollView>(view, R.id.cvCo2eSavedContent)
            ?: throw missingView(view, R.id.cvCo2eSavedContent)
        val errorView = ViewBindings.findChildViewById<GenericErrorView>(view, R.id.errorView)
            ?: throw missingView(view, R.id.errorView)
        // Each comparison row is a separate include bound with the same Co2eItemBinding, so all
        // four expose the same tvItemDescription and ivItemIcon fields.
        val savedElectricity = Co2eItemBinding.bind(
            ViewBindings.findChildViewById<View>(view, R.id.savedElectricity)
                ?: throw missingView(view, R.id.savedElectricity)
        )
        val savedHotCoffee = Co2eItemBinding.bind(
            ViewBindings.findChildViewById<View>(view, R.id.savedHotCoffee)
                ?: throw missingView(view, R.id.savedHotCoffee)
        )
        val savedHotShowering = Co2eItemBinding.bind(
            ViewBindings.findChildViewById<View>(view, R.id.savedHotShowering)
                ?: throw missingView(view, R.id.savedHotShowering)
        )
        val savedPhoneCharges = Co2eItemBinding.bind(
            ViewBindings.findChildViewById<View>(view, R.id.savedPhoneCharges)
                ?: throw missingView(view, R.id.savedPhoneCharges)
        )

        // The toolbar's children are looked up inside toolbarView, not the root, so missingView
        // reports against that parent.
        val toolbarView = ViewBindings.findChildViewById<View>(view, R.id.toolbar)
            ?: throw missingView(view, R.id.toolbar)
        val ibAction = ViewBindings.findChildViewById<ImageButton>(toolbarView, R.id.ibAction)
            ?: throw missingView(toolbarView, R.id.ibAction)
        val ivToolbarBack = ViewBindings.findChildViewById<ImageButton>(toolbarView, R.id.ivToolbarBack)
            ?: throw missingView(toolbarView, R.id.ivToolbarBack)
        // the toolbar root has to be a LinearLayout
        toolbarView as LinearLayout
        val tvToolbarTitle = ViewBindings.findChildViewById<TextView>(toolbarView, R.id.tvToolbarTitle)
            ?: throw missingView(toolbarView, R.id.tvToolbarTitle)
        val toolbar = ToolbarBinding(ibAction, ivToolbarBack, tvToolbarTitle)

        // Checked only for presence, since the subtitle is not part of the binding.
        ViewBindings.findChildViewById<TextView>(view, R.id.tvSubTitle)
            ?: throw missingView(view, R.id.tvSubTitle)

        // Arguments are positional and must match the binding's constructor order. A swap between
        // the four same-typed comparison rows would still compile and put texts on the wrong row.
        binding = ActivityCo2eSavedBinding(
            view as ConstraintLayout,
            savedTotalCo2e,
            cvCo2eSavedContent,
            errorView,
            savedElectricity,
            savedHotCoffee,
            savedHotShowering,
            savedPhoneCharges,
            toolbar
        )

        setContentView(binding.root)
        NetworkUtils.setStatusBarColor(window, this, R.color.beige_10)
        // Back is always intercepted. It finishes the screen, as the default back does.
        onBackPressedDispatcher.addCallback(backCallback)

        // 1 - setting observers
        viewModel.apply {
            errorEvent.observeEvent(this@Co2eSavedActivity, ErrorHandler(this@Co2eSavedActivity))

            savedCo2e.observe(this@Co2eSavedActivity, SavedCo2eHandler(this@Co2eSavedActivity))

            contentState.observeEvent(this@Co2eSavedActivity, ContentHandler(activity = this@Co2eSavedActivity, vm = this))
        }

        // 2 - setting view's values
        binding.apply {
            // Toolbar controls
            toolbar.apply {
                ivToolbarBack.setOnClickListener(BackClickListener(activity = this@Co2eSavedActivity))
                ibAction.setOnClickListener(ActionClickListener(activity = this@Co2eSavedActivity))

                tvToolbarTitle.text = getString(R.string.co2e_saved_toolbar_title).also {
                    // Adding TalkBack info (content description)
                    tvToolbarTitle.contentDescription = getString(R.string.voice_over_co2e_saved_title)
                }

                // setImageResource returns Unit, so also only groups the content-description
                // assignment with the icon change.
                ibAction.setImageResource(R.drawable.system_icon_info_neutral_80).also {
                    // Adding TalkBack info (content description)
                    ibAction.contentDescription = getString(R.string.voice_over_co2e_saved_info_icon)
                }
            }

            // Submitting saved co2e total
            savedTotalCo2e.apply {
                tvItemName.text = getString(R.string.co2e_saved_total_saved)
                ivItemIcon.setImageResource(R.drawable.gfx_co2e_icon_small)

                // checking if we are in US market
                val text = if (PriceFormatter.isUs())
                    // In the US market the stored amount is multiplied by 2.2046 and truncated
                    // toward zero before formatting. For example, 10 becomes 22.046 and is shown
                    // as 22.
                    getString(R.string.co2e_saved_lb_value).run {
                        format(/*args = */ (2.2046 * WidgetSettings.current.co2eSaved).toInt())
                    }

                else getString(R.string.co2e_saved_kg_value).run {
                    // format receives the raw value, so the kg string's format specifier decides
                    // rounding and decimals.
                    format(WidgetSettings.current.co2eSaved)
                }

                tvItemDescription.text = text
            }

            // Submitting comparison items
            savedElectricity.apply {
                // checking if we are in US market or the country code is CA
                if (PriceFormatter.isUs().not()) {
                    // countryIso may be null. The safe call then yields null, which is not true,
                    // so a missing country falls to the European message, while "ca" matches in
                    // any letter case.
                    if (UserDataManager.getUser().countryIso?.equals("CA", true) == true)
                        tvItemDescription.text = getString(R.string.co2e_saved_electricity_canadian_message)
                    else tvItemDescription.text = getString(R.string.co2e_saved_electricity_european_message)
                } else tvItemDescription.text = getString(R.string.co2e_saved_electricity_usa_message)

                ivItemIcon.setImageResource(R.drawable.gfx_electricity)
            }

            savedPhoneCharges.apply {
                tvItemDescription.text = getString(R.string.co2e_saved_phone_charges_message)
                ivItemIcon.setImageResource(R.drawable.gfx_smartphone)
            }

            savedHotCoffee.apply {
                tvItemDescription.text = getString(R.string.co2e_saved_hot_coffee_message)
                ivItemIcon.setImageResource(R.drawable.gfx_hot_coffee)
            }

            savedHotShowering.apply {
                // Both branches set the text and a matching TalkBack description, so the spoken
                // text always follows the market chosen here.
                if (PriceFormatter.isUs()) {
                    tvItemDescription.text = getString(R.string.co2e_saved_hot_showering_usa_message).also {
                        // Adding TalkBack info (content description)
                        tvItemDescription.contentDescription =
                            getString(R.string.voice_over_co2e_saved_hot_showering_usa_message)
                    }
                } else tvItemDescription.text = getString(R.string.co2e_saved_hot_showering_message).also {
                    // Adding TalkBack info (content description)
                    tvItemDescription.contentDescription = getString(R.string.voice_over_co2e_saved_hot_showering_message)
                }
                ivItemIcon.setImageResource(R.drawable.gfx_showers)
            }
        }

        // 3 - submitting loading statement
        viewModel.apply {
            // setting loading flag
            loadingState.postValue(true)

            // loading the data
            viewModelScope.launch { loadCo2eData(this@apply) }
        }

        // The screen event is set with value, so the LiveData holds it at once, unlike the posted
        // loading flag.
        viewModel.screenEvent.value = AnalyticsEvent.SCREEN_CO2_SAVED

        onContentSet()
    }

    /**
     *  Method, that shows error element, with custom data from [errorMessage]:ErrorState
     */
    fun showError(errorMessage: ErrorState) {
        // Any showing overlay dialog is closed before the error view replaces the content.
        overlayDialog.dismiss()

        binding.apply {
            // Content is hidden and the error view shown in the same pass, so the two never appear
            // together after an error.
            binding.cvCo2eSavedContent.visibility = View.GONE
            errorView.apply {
                visibility = View.VISIBLE
                // The info action is hidden with the content, so it cannot be tapped while the
                // error view is up.
                binding.toolbar.ibAction.visibility = View.GONE

                // Showing error with appropriate data
                show(errorState = errorMessage)
            }
        }
    }

    /**
     * Registered without a lifecycle owner in onCreate, so it stays until onDestroy removes it.
     */
    private val backCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // dismissing the overlay dialog if it is showing
        if (overlayDialog.isShowing)
            overlayDialog.dismiss()

        // removing back button callback
        backCallback.remove()
    }
}
