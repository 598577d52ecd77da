/*
 * Sets up the legal screen. The toolbar shows the legal title and its back button finishes the
 * activity. The privacy row is handled by a PrivacyClickListener given this activity. The tracking
 * consent row starts TrackingConsentActivity.
 */
package com.app.tgtg.activities.tabmorestuff.legal

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import app.viewbinding.ToolbarBinding
import base.BaseActivity
import com.app.tgtg.R
import com.app.tgtg.activities.tabmorestuff.legal.privacy.trackingconsent.TrackingConsentActivity
import legal.PrivacyClickListener

/** The legal screen: the privacy policy. */
class LegalActivity : BaseActivity() {
    val viewModel: LegalViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_legal)
        val toolbar = ToolbarBinding.bind(findViewById(R.id.toolbar))
        toolbar.title.setText(R.string.more_stuff_legal)
        // Back calls finish directly rather than going through the back press dispatcher.
        toolbar.btnBack.setOnClickListener { finish() }
        findViewById<View>(R.id.miPrivacy).setOnClickListener(PrivacyClickListener(this))
        findViewById<View>(R.id.miTrackingConsent).setOnClickListener {
            startActivity(Intent(this, TrackingConsentActivity::class.java))
        }
    }
}
