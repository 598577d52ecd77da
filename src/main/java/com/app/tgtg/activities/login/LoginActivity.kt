/*
 * Starts sign-in: its button opens the e-mail screen, and a first run shows onboarding over the
 * content.
 */
package com.app.tgtg.activities.login

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import com.app.tgtg.R
import com.app.tgtg.activities.login.email.EmailAccessActivity
import onboarding.OnboardingFragment

/** The sign-in start: continue with e-mail. */
class LoginActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        findViewById<Button>(R.id.continueWithEmail).setOnClickListener {
            startActivity(Intent(this, EmailAccessActivity::class.java))
        }
        // On recreation the fragment manager restores the onboarding fragment, so adding it only
        // without saved state keeps a single copy.
        if (savedInstanceState == null && intent.getBooleanExtra("FIRST_RUN", false)) {
            supportFragmentManager.beginTransaction().add(android.R.id.content, OnboardingFragment()).commit()
        }
    }
}
