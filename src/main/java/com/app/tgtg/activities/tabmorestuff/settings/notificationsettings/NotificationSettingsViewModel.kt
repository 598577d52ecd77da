package com.app.tgtg.activities.tabmorestuff.settings.notificationsettings

import androidx.lifecycle.ViewModel
import repository.UserRepository

/**
 * Reads the user's wantsNewsletter() once, at creation, as the starting switch value.
 */
class NotificationSettingsViewModel(val userRepository: UserRepository) : ViewModel() {
    var notificationsEnabled = userRepository.getUser().wantsNewsletter()
}
