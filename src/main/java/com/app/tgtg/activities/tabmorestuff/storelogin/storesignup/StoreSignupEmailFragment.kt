/*
 * Email step of store sign-up: it checks the typed address, saves it to the user data only when it
 * differs from the stored one, and otherwise moves straight on to the phone step. Error visibility
 * is set from three places: the model's emailValid LiveData, each text edit, and the Next click,
 * and whichever runs last decides what is shown. A save is signalled by posting a loading event
 * and launching SaveUserDataBlock on the model's scope.
 */
package com.app.tgtg.activities.tabmorestuff.storelogin.storesignup

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.viewModelScope
import androidx.viewbinding.ViewBindings
import analytics.Analytics
import analytics.AnalyticsEvent
import common.BaseFragment
import common.SaveUserDataBlock
import com.app.tgtg.R
import events.Event
import bindings.EmailFieldBinding
import kotlinx.coroutines.launch
import utils.NetworkUtils
import extensions.onClick
import views.onTextChanged

class StoreSignupEmailFragment : BaseFragment(R.layout.store_signup_email_view) {
  var binding: EmailFieldBinding? = null

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    val nextButton =
        ViewBindings.findChildViewById<Button>(view, R.id.btnNext)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.btnNext))
    val descriptionView =
        ViewBindings.findChildViewById<TextView>(view, R.id.description)
            ?: throw NullPointerException(
                "Missing required view with ID: " +
                    view.resources.getResourceName(R.id.description))
    val emailField =
        ViewBindings.findChildViewById<EditText>(view, R.id.emailEditField)
            ?: throw NullPointerException(
                "Missing required view with ID: " +
                    view.resources.getResourceName(R.id.emailEditField))
    val titleView =
        ViewBindings.findChildViewById<TextView>(view, R.id.title)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.title))
    val errorView =
        ViewBindings.findChildViewById<TextView>(view, R.id.tvError)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.tvError))
    view as ConstraintLayout
    binding = EmailFieldBinding(nextButton, descriptionView, emailField, titleView, errorView)

    // False from the model shows the error text; true hides it without removing its layout space.
    model.emailValid.observe(viewLifecycleOwner) { isValid ->
      binding?.tvError?.visibility = if (isValid) View.INVISIBLE else View.VISIBLE
    }

    // Any edit clears the error and enables Next whenever the field is non-empty, which undoes the
    // disabling done by an invalid submit.
    binding!!.emailEditField.onTextChanged { text ->
      binding!!.btnNext.isEnabled = text.isNotEmpty()
      binding!!.tvError.visibility = View.INVISIBLE
    }

    binding!!.btnNext.onClick {
      binding!!.apply {
        // An invalid address keeps Next disabled until the user types again: "abc" shows the error
        // and disables the button, and typing "abcd" enables it again.
        if (NetworkUtils.isEmailInvalid(emailEditField.text.toString())) {
          tvError.visibility = View.VISIBLE
          btnNext.isEnabled = false
        } else {
          tvError.visibility = View.INVISIBLE
          btnNext.isEnabled = true
          hideKeyboard(activity)
          val email = emailEditField.text.toString()
          val data = model.userRepository.getUserData()
          if (email != data.email) {
            model.loading.postValue(Event(true))
            // The email is written onto the object returned by getUserData, and that same object
            // is passed to SaveUserDataBlock.
            data.email = email
            model.viewModelScope.launch(block = SaveUserDataBlock(model, data, null))
          } else {
            model.navigation.postValue(
                Event(R.id.action_storeSignupEmailFragment_to_storeSignupPhoneFragment))
          }
        }
      }
    }

    // The email screen is tracked once each time the view is created.
    Analytics
        .instance
        .track(
            AnalyticsEvent.SCREEN_STORE_SIGNUP_STORE_EMAIL)
  }
}
