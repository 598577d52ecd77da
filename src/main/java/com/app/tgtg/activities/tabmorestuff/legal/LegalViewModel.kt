/*
 * Reports whether business mode is on, preferring the stored widget setting over the user
 * settings' isBusiness flag.
 */
package com.app.tgtg.activities.tabmorestuff.legal

import prefs.WidgetSettings
import androidx.lifecycle.ViewModel
import repository.UserRepository
import userdata.UserDataManager

class LegalViewModel(
    val userRepository: UserRepository
) : ViewModel() {

    /**
     * Re-read on every access, so later changes to either source show up without recreating the
     * view model.
     */
    val isBusinessMode: Boolean
        get() = WidgetSettings.settings.getBoolean(
            "isBusinessMode",
            UserDataManager.getUserSettings().isBusiness
        )
}
