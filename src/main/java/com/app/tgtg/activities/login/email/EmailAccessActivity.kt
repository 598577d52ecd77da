/*
 * Signs a user in with an e-mail address. The field is checked when it loses focus and again on
 * continue, and the terms box enables the continue button. A successful sign-in stores the tokens,
 * user and settings, then opens MainActivity as a fresh task. binding is set in onCreate, before
 * any listener that reads it with !! is attached.
 */
package com.app.tgtg.activities.login.email

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import api.TooGoodToGoApi
import com.adyen.checkout.bcmc.FocusCheckListener
import com.adyen.checkout.bcmc.CheckedChangeListener
import com.app.tgtg.R
import com.app.tgtg.activities.main.MainActivity
import kotlinx.coroutines.launch
import network.RequestException
import userdata.UserDataManager
import utils.NetworkUtils

/** Signs in by e-mail: the backend answers with the session's tokens, the user and the settings. */
class EmailAccessActivity : AppCompatActivity() {
    class Binding(val root: View) {
        val emailInput: EditText = root.findViewById(R.id.emailInput)
        val emailError: TextView = root.findViewById(R.id.emailError)
        val termsCheckBox: CheckBox = root.findViewById(R.id.termsCheckBox)
        val continueButton: Button = root.findViewById(R.id.continueButton)
    }

    var binding: Binding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = Binding(layoutInflater.inflate(R.layout.activity_email_access, null))
        this.binding = binding
        setContentView(binding.root)
        // The continue button's enabled state follows the terms box through
        // CheckedChangeListener's action 2.
        binding.termsCheckBox.setOnCheckedChangeListener(CheckedChangeListener(2, this))
        // Action 4 of FocusCheckListener calls showEmailError on this activity.
        binding.emailInput.onFocusChangeListener = FocusCheckListener(this, 4)
        binding.continueButton.setOnClickListener { signIn(binding.emailInput.text.toString().trim()) }
    }

    fun showEmailError(show: Boolean) {
        binding!!.emailError.visibility = if (show) View.VISIBLE else View.GONE
    }

    private fun signIn(email: String) {
        // An invalid address shows the error and sends no request.
        if (NetworkUtils.isEmailInvalid(email)) {
            showEmailError(true)
            return
        }
        // Disabled while the request runs, so a second tap sends no second sign-in; a failure
        // enables it again.
        binding!!.continueButton.isEnabled = false
        lifecycleScope.launch {
            TooGoodToGoApi.instance.signIn(email).onSuccess {
                UserDataManager.setTokens(it.accessToken, it.refreshToken, it.accessTokenTtlSeconds)
                UserDataManager.setUser(it.user)
                UserDataManager.setUserSettings(it.settings)
                // Clearing the task removes this screen and any earlier ones, so back does not
                // return to sign-in.
                startActivity(
                    Intent(this@EmailAccessActivity, MainActivity::class.java)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                )
                finish()
            }.onFailure {
                binding!!.continueButton.isEnabled = true
                // A status of 400 shows the e-mail error; any other failure shows a toast.
                if (it is RequestException && it.status == 400) showEmailError(true)
                else Toast.makeText(this@EmailAccessActivity, R.string.sign_in_failed, Toast.LENGTH_LONG).show()
            }
        }
    }
}
