/*
 * Holds state for a privacy action screen: the requested action read from the saved "ACTION"
 * argument, a pending action string, and four Boolean LiveData holders for consent, data sending,
 * deletion and export.
 */
package com.app.tgtg.activities.tabmorestuff.legal.privacy.privacyaction

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import repository.UserRepository

class PrivacyActionViewModel(
    val savedStateHandle: SavedStateHandle,
    val userRepository: UserRepository
) : ViewModel() {

    var pendingAction: String? = null

    /**
     * Only "DELETE_ACCOUNT" yields true; "SEND_DATA", any other string or a missing key all yield
     * false.
     */
    val isDeleteAccountAction: Boolean
        get() = when (savedStateHandle.get<String>("ACTION")) {
            "DELETE_ACCOUNT" -> true
            "SEND_DATA" -> false
            else -> false
        }

    /**
     * Each LiveData is created on the first read of .value and holds no value until something sets
     * it.
     */
    val consentState: Lazy<MutableLiveData<Boolean>> = lazy { MutableLiveData<Boolean>() }
    val sendDataState: Lazy<MutableLiveData<Boolean>> = lazy { MutableLiveData<Boolean>() }
    val deletionState: Lazy<MutableLiveData<Boolean>> = lazy { MutableLiveData<Boolean>() }
    val exportState: Lazy<MutableLiveData<Boolean>> = lazy { MutableLiveData<Boolean>() }
}
