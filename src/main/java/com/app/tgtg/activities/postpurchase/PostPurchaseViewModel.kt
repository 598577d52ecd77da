package com.app.tgtg.activities.postpurchase

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import prefs.WidgetSettings
import userdata.UserDataManager

/** The post-purchase flow: the intent's extras, and whether the phone prompt still comes first. */
class PostPurchaseViewModel(val savedState: SavedStateHandle) : ViewModel() {
    val isManufacturer: Boolean get() = savedState.get<Boolean>("isManufacturer") == true

    /** True while the phone prompt is shown: it is on and the user has no phone number yet. */
    val showPhonePrompt = MutableLiveData(
        WidgetSettings.shouldShowPhonePrompt() && UserDataManager.getUser().phoneNumber.isNullOrEmpty()
    )

    /** The prompt is done, with or without a phone number: the success screen follows. */
    fun onPhonePromptResult(phoneAdded: Boolean) {
        showPhonePrompt.value = false
    }
}
