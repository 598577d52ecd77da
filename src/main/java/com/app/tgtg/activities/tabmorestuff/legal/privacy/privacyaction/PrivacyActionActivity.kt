/*
 * The checkbox feeds consentState, and the confirm button is enabled only with consent and no
 * request running. A tap marks sending, calls deleteAccount or requestDataExport, then clears
 * sending. On success, the export or deletion state is set, and its observer finishes the screen.
 * On failure, an error text chosen by code is shown and the screen stays open.
 */
package com.app.tgtg.activities.tabmorestuff.legal.privacy.privacyaction

import android.os.Bundle
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import app.viewbinding.ToolbarBinding
import base.BaseActivity
import com.app.tgtg.R
import kotlinx.coroutines.launch
import network.RequestException
import userdata.UserDataManager

/**
 * Sends the privacy request that "ACTION" names once the user has agreed: the data export answers
 * 1338, a deleted account ends the session.
 */
class PrivacyActionActivity : BaseActivity() {
    val viewModel: PrivacyActionViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_privacy_action)
        // This one flag decides the title, the description, which request a tap sends and which
        // state ends the screen.
        val delete = viewModel.isDeleteAccountAction
        val toolbar = ToolbarBinding.bind(findViewById(R.id.toolbar))
        toolbar.title.setText(if (delete) R.string.privacy_delete_account else R.string.privacy_request_data)
        toolbar.btnBack.setOnClickListener { finish() }
        findViewById<TextView>(R.id.tvDescription).setText(
            if (delete) R.string.privacy_delete_account_description else R.string.privacy_request_data_description
        )
        val btnConfirm = findViewById<Button>(R.id.btnConfirm)
        val tvError = findViewById<TextView>(R.id.tvError)

        findViewById<CheckBox>(R.id.cbConsent).setOnCheckedChangeListener { _, checked ->
            viewModel.consentState.value.value = checked
        }
        viewModel.consentState.value.observe(this) { btnConfirm.isEnabled = it }
        // While sending, the button stays off. Once sending ends, it comes back only if consent is
        // exactly true: sending false with consent null gives false.
        viewModel.sendDataState.value.observe(this) { btnConfirm.isEnabled = !it && viewModel.consentState.value.value == true }
        viewModel.exportState.value.observe(this) {
            setResult(1338)
            finish()
        }
        viewModel.deletionState.value.observe(this) {
            // The session is cleared before the logout callback runs. When onLogout is null, only
            // the session is cleared.
            UserDataManager.clearSession()
            UserDataManager.onLogout?.invoke()
            finish()
        }

        // Starts disabled. If the LiveData already hold values, their observers set it again once
        // the activity is started.
        btnConfirm.isEnabled = false
        btnConfirm.setOnClickListener {
            // The request kind is stored on the view model before the request goes out.
            viewModel.pendingAction = if (delete) "DELETE_ACCOUNT" else "SEND_DATA"
            viewModel.sendDataState.value.value = true
            lifecycleScope.launch {
                // Runs in lifecycleScope, so leaving the screen cancels the request. sendDataState
                // is reset before the result is looked at, so the button state is recomputed on
                // success and failure alike.
                val result = if (delete) viewModel.userRepository.deleteAccount() else viewModel.userRepository.requestDataExport()
                viewModel.sendDataState.value.value = false
                result.onSuccess {
                    if (delete) viewModel.deletionState.value.value = true else viewModel.exportState.value.value = true
                }.onFailure {
                    // Each code maps to its text whichever action was sent. A failure that is not
                    // a RequestException gives a null code, which falls to the connection message
                    // like any unlisted code.
                    tvError.setText(
                        when ((it as? RequestException)?.error) {
                            "ALREADY_REQUESTED" -> R.string.privacy_request_data_error_already_requested
                            "BUSINESS_ACCOUNT" -> R.string.privacy_delete_account_error_business
                            else -> R.string.generic_error_unable_to_connect_to_internet_please_try_again_later
                        }
                    )
                }
            }
        }
    }
}
