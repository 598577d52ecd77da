/*
 * Country step of store sign-up: it fills a country field from the model's country list, asks the
 * user to confirm converting the account to a store, and on the model's result event leaves the
 * flow for the store area. Countries arrive through the countries LiveData after
 * LoadCountriesBlock is launched on the model's scope. The user's confirmation goes out through
 * ConfirmStoreConversionListener, and the outcome comes back as the activityResult event.
 * Observers are bound to the view lifecycle, so they stop when the view is destroyed even if the
 * fragment lives on.
 */
package com.app.tgtg.activities.tabmorestuff.storelogin.storesignup

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.viewModelScope
import androidx.viewbinding.ViewBindings
import analytics.Analytics
import analytics.AnalyticsEvent
import common.BaseFragment
import common.ConfirmStoreConversionListener
import common.LoadCountriesBlock
import com.app.tgtg.R
import widgets.CountryAdapter
import widgets.AlertDialogBuilder
import bindings.CountryFieldBinding
import kotlinx.coroutines.launch
import observers.observeEvent
import utils.NavigationHelper
import extensions.onClick

class StoreSignupCountryFragment :
    BaseFragment(R.layout.store_signup_country_view) {
  companion object {
    const val DEFAULT_INDEX = 0
  }

  var binding: CountryFieldBinding? = null

  /**
   * Replaced by a fresh adapter on each countries emission, so it is built from the latest list.
   */
  var countryAdapter: CountryAdapter? = null

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    val nextButton =
        ViewBindings.findChildViewById<Button>(view, R.id.btnNext)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.btnNext))
    val countryFieldView =
        ViewBindings.findChildViewById<TextView>(view, R.id.countryField)
            ?: throw NullPointerException(
                "Missing required view with ID: " +
                    view.resources.getResourceName(R.id.countryField))
    // Presence checks only: creation fails here, naming the resource, if any of these three views
    // is missing from the layout.
    ViewBindings.findChildViewById<TextView>(view, R.id.description)
        ?: throw NullPointerException(
            "Missing required view with ID: " + view.resources.getResourceName(R.id.description))
    ViewBindings.findChildViewById<ImageView>(view, R.id.ivRightIcon)
        ?: throw NullPointerException(
            "Missing required view with ID: " + view.resources.getResourceName(R.id.ivRightIcon))
    ViewBindings.findChildViewById<TextView>(view, R.id.title)
        ?: throw NullPointerException(
            "Missing required view with ID: " + view.resources.getResourceName(R.id.title))
    view as ConstraintLayout
    binding = CountryFieldBinding(nextButton, countryFieldView)

    // Each emission rebuilds the adapter, re-registers the field's click listener and repaints the
    // selected country's name; with no selection the field keeps its current text.
    model.countries.observe(viewLifecycleOwner) { countries ->
      countryAdapter = CountryAdapter(context, countries, CountrySelectedListener(this))

      binding!!.countryField.onClick(CountryFieldClickListener(this))

      model.selectedCountry?.let { selected ->
        binding!!.countryField.text = selected.displayName
      }
    }

    observeEvent(model.activityResult, viewLifecycleOwner) {
      // The cast assumes the host is StoreSignupActivity; any other host makes it throw
      // ClassCastException.
      val storeActivity = activity as StoreSignupActivity
      // RESULT_OK is set before navigating away, so whoever started this activity for a result
      // sees success.
      storeActivity.setResult(Activity.RESULT_OK)
      NavigationHelper(storeActivity).apply {
        mode = NavigationHelper.Mode.MY_STORE
        enterAnim = R.anim.rotate_in
        exitAnim = R.anim.rotate_out
      }.start()
    }

    // Runs in the model's scope rather than the view's, so loading is not cancelled when the view
    // is recreated.
    model.viewModelScope.launch(block = LoadCountriesBlock(model, null))

    binding!!.btnNext.onClick {
      val dialog = AlertDialogBuilder(activity)
      dialog.setTitle(R.string.join_tgtg_convert_to_store_dialog_title)
      dialog.setMessage(R.string.join_tgtg_convert_to_store_dialog_description)
      dialog.setPositiveButton(R.string.join_tgtg_convert_to_store_dialog_positive)
      // Conversion is started only from the positive button; no listener is attached to the
      // negative one here.
      dialog.setPositiveListener(ConfirmStoreConversionListener(this))
      dialog.setNegativeButton(R.string.join_tgtg_convert_to_store_dialog_negative)
      dialog.show()

      // Tracked on every Next press, so repeated presses log the confirmation screen more than
      // once.
      Analytics
          .instance
          .track(
              AnalyticsEvent.SCREEN_STORE_SIGNUP_STORE_CONFIRMATION)
    }

    // The country screen is tracked once each time the view is created.
    Analytics
        .instance
        .track(
            AnalyticsEvent.SCREEN_STORE_SIGNUP_STORE_COUNTRY)
  }
}
