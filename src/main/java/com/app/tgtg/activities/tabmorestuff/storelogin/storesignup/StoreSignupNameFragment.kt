/*
 * Name step of store sign-up: it retitles the base class's toolbar and enables Next only while the
 * name field has text. On Next it hides the keyboard, stores the name in the model and posts a
 * navigation event to the email step.
 */
package com.app.tgtg.activities.tabmorestuff.storelogin.storesignup

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBindings
import analytics.Analytics
import analytics.AnalyticsEvent
import common.BaseFragment
import com.app.tgtg.R
import events.Event
import bindings.NameFieldBinding
import extensions.onClick
import views.onTextChanged

class StoreSignupNameFragment : BaseFragment(R.layout.store_signup_name_view) {

  var binding: NameFieldBinding? = null

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    val nextButton =
        ViewBindings.findChildViewById<Button>(view, R.id.btnNext)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.btnNext))
    val nameField =
        ViewBindings.findChildViewById<EditText>(view, R.id.nameEditField)
            ?: throw NullPointerException(
                "Missing required view with ID: " +
                    view.resources.getResourceName(R.id.nameEditField))
    ViewBindings.findChildViewById<TextView>(view, R.id.title)
        ?: throw NullPointerException(
            "Missing required view with ID: " + view.resources.getResourceName(R.id.title))
    view as ConstraintLayout
    binding = NameFieldBinding(nextButton, nameField)

    toolBar.toolbarTitle.text =
        getString(R.string.me_menu_tab_title_store_login_sign_up_your_store)

    binding!!.apply {
      // Starts disabled so an untouched, empty field cannot be submitted; only the text listener
      // below turns it on.
      btnNext.isEnabled = false

      btnNext.onClick {
        hideKeyboard(activity)
        val name = nameEditField.text.toString()
        // Stored exactly as typed, without trimming: "  " counts as a name because its length is
        // two.
        model.storeName = name
        model.navigation.postValue(
            Event(R.id.action_storeSignupNameFragment_to_storeSignupEmailFragment))
      }

      // Each change recomputes the state, so clearing the field disables Next again.
      nameEditField.onTextChanged { text ->
        btnNext.isEnabled = text.isNotEmpty()
      }
    }

    Analytics
        .instance
        .track(
            AnalyticsEvent.SCREEN_STORE_SIGNUP_STORE_NAME)
  }
}
