/*
 * The activity is its own CoroutineScope on lifecycleScope's context, so its launches are
 * cancelled with the lifecycle. The switch starts from the view model's value. Switch changes go
 * to a CheckedChangeListener built with 3 and this activity. The save button goes to an
 * ActionClickListener built with 11 and this activity. saveSettings sends the stored value.
 */
package com.app.tgtg.activities.tabmorestuff.settings.notificationsettings

import android.os.Bundle
import android.widget.CompoundButton
import android.widget.Toast
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import app.viewbinding.ToolbarBinding
import base.BaseActivity
import com.adyen.checkout.bcmc.CheckedChangeListener
import com.adyen.checkout.qrcode.ActionClickListener
import com.app.tgtg.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** The notification switch and its save button. */
class NotificationSettingsActivity : BaseActivity(), CoroutineScope {
    /**
     * A getter, so every launch here uses lifecycleScope's current context, including the job that
     * ends when the activity is destroyed.
     */
    override val coroutineContext get() = lifecycleScope.coroutineContext

    val viewModel: NotificationSettingsViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notification_settings)
        val toolbar = ToolbarBinding.bind(findViewById(R.id.toolbar))
        toolbar.title.setText(R.string.settings_notifications)
        toolbar.btnBack.setOnClickListener { finish() }
        val switch = findViewById<CompoundButton>(R.id.swNotifications)
        // Set before the listener is attached, so this initial value does not reach the listener.
        switch.isChecked = viewModel.notificationsEnabled
        switch.setOnCheckedChangeListener(CheckedChangeListener(3, this))
        findViewById<android.view.View>(R.id.btnSave).setOnClickListener(ActionClickListener(11, this))
    }

    /** Saves the switch at the backend; [silent] false confirms it with a message. */
    fun saveSettings(silent: Boolean = true) {
        launch {
            // Sends notificationsEnabled from the view model rather than reading the switch. A
            // failure is not reported in either mode; only a success can show the toast.
            viewModel.userRepository.setNotifications(viewModel.notificationsEnabled).onSuccess {
                if (!silent) Toast.makeText(this@NotificationSettingsActivity, R.string.settings_saved, Toast.LENGTH_SHORT).show()
            }
        }
    }
}
