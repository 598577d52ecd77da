/*
 * Routes a compound button's checked change by action to one of four targets: a BcmcView function,
 * the filter sheet's enabled preference, the e-mail screen's continue button, or the notification
 * setting. target must have the type its branch casts to, or the cast throws on the first change.
 */
package com.adyen.checkout.bcmc

import android.widget.CompoundButton
import com.app.tgtg.activities.login.email.EmailAccessActivity
import com.app.tgtg.activities.tabmorestuff.settings.notificationsettings.NotificationSettingsActivity
import app.filters.ui.FiltersBottomSheetFragment

class CheckedChangeListener(
    val action: Int,
    val target: Any?
) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
        when (action) {
            0 -> BcmcView.c(target as BcmcView, button, isChecked)
            1 -> {
                val viewTarget = target as FiltersBottomSheetFragment
                val model = viewTarget.filtersViewModel
                val preferences = model.state.preferences
                preferences.isEnabled = isChecked
                // filtersLiveData's lazy value is the soldOut live data, so the preferences are
                // posted there.
                model.filtersLiveData.value.value = preferences
                // The flag makes calls alternate: a call with it clear runs onFilterChanged and
                // sets it, and the next call only clears it.
                if (viewTarget.checkedChangeHandled) {
                    viewTarget.checkedChangeHandled = false
                } else {
                    viewTarget.onFilterChanged()
                    viewTarget.checkedChangeHandled = true
                }
            }
            2 -> {
                val viewTarget = target as EmailAccessActivity
                viewTarget.binding!!.continueButton.isEnabled = isChecked
            }
            else -> {
                val viewTarget = target as NotificationSettingsActivity
                // Saves only on a real change, so setting the value already held does not save
                // again.
                if (viewTarget.viewModel.notificationsEnabled != isChecked) {
                    viewTarget.viewModel.notificationsEnabled = isChecked
                    viewTarget.saveSettings()
                }
            }
        }
    }
}
