/*
 * Edits the single account field named by the "DATA" extra. The title is chosen by the field and
 * the text box starts with the current value. Save trims the text and builds an UpdateUserRequest
 * carrying only that field, then sends it through the user repository in lifecycleScope. Success
 * closes the screen with the backward animation. Failure shows an error chosen by code and keeps
 * the screen open.
 */
package com.app.tgtg.activities.tabmorestuff.settings.accountdetails.profile.edit

import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import app.viewbinding.ToolbarBinding
import base.AppInstances
import base.BaseActivity
import com.app.tgtg.R
import com.app.tgtg.model.remote.user.requests.UpdateUserRequest
import kotlinx.coroutines.launch
import network.RequestException
import sa.AccountDetails
import ui.finishWithAnimation

/** Edits the one account field of the "DATA" extra and saves it at the backend. */
class EditDataActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_data)
        // The extra is required: a missing "DATA" extra or one of another type makes this cast
        // throw before the toolbar is set up.
        val details = intent.getSerializableExtra("DATA") as AccountDetails
        val toolbar = ToolbarBinding.bind(findViewById(R.id.toolbar))
        toolbar.title.setText(
            when (details.field) {
                AccountDetails.Field.NAME -> R.string.profile_edit_name
                AccountDetails.Field.EMAIL -> R.string.profile_edit_email
                AccountDetails.Field.PHONE -> R.string.profile_edit_phone
                AccountDetails.Field.COUNTRY -> R.string.profile_edit_country
            }
        )
        toolbar.btnBack.setOnClickListener { finishWithAnimation(forward = false) }
        val textField = findViewById<EditText>(R.id.textField)
        val tvError = findViewById<TextView>(R.id.tvError)
        textField.setText(details.value)
        findViewById<Button>(R.id.btnSave).setOnClickListener {
            // Trimmed before sending, so "  abc " is sent as "abc". An empty result is sent as it
            // is, since there is no local check.
            val value = textField.text.toString().trim()
            val request = when (details.field) {
                // Only the edited field is passed; every other constructor parameter keeps its
                // default.
                AccountDetails.Field.NAME -> UpdateUserRequest(name = value)
                AccountDetails.Field.EMAIL -> UpdateUserRequest(email = value)
                AccountDetails.Field.PHONE -> UpdateUserRequest(phoneNumber = value)
                AccountDetails.Field.COUNTRY -> UpdateUserRequest(countryIso = value)
            }
            lifecycleScope.launch {
                // Each tap launches its own request, and the button stays enabled while a request
                // is running.
                AppInstances.userRepository.updateUser(request)
                    .onSuccess { finishWithAnimation(forward = false) }
                    .onFailure {
                        // Codes are matched whatever field was edited. A failure that is not a
                        // RequestException gives a null code and, like any unlisted code, shows
                        // the connection message.
                        tvError.setText(
                            when ((it as? RequestException)?.error) {
                                "INVALID_EMAIL" -> R.string.profile_edit_error_invalid_email
                                "EMAIL_TAKEN" -> R.string.profile_edit_error_email_taken
                                "UNKNOWN_COUNTRY" -> R.string.profile_edit_error_unknown_country
                                else -> R.string.generic_error_unable_to_connect_to_internet_please_try_again_later
                            }
                        )
                    }
            }
        }
    }
}
