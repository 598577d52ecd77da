/*
 * Phone step of the store sign-up wizard: Next hides the keyboard, saves the typed number on the
 * shared model and posts the action for the country step.
 */
package com.app.tgtg.activities.tabmorestuff.storelogin.storesignup

import android.os.Bundle
import android.view.View
import android.widget.EditText
import com.app.tgtg.R
import common.BaseFragment
import events.Event
import extensions.onClick

/** The store's phone number (may stay empty); Next opens the country step. */
class StoreSignupPhoneFragment : BaseFragment(R.layout.store_signup_phone_view) {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val phoneField = view.findViewById<EditText>(R.id.phoneEditField)
        view.findViewById<View>(R.id.btnNext).onClick {
            hideKeyboard(activity)
            // A blank or whitespace-only entry is saved as null rather than as the spaces.
            model.phoneNumber = phoneField.text.toString().ifBlank { null }
            model.navigation.postValue(Event(R.id.action_storeSignupPhoneFragment_to_storeSignupCountryFragment))
        }
    }
}
