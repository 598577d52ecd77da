/*
 * Keeps the repository and a userData LiveData that starts with no value.
 */
package com.app.tgtg.activities.tabmorestuff.settings.accountdetails.profile

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.app.tgtg.model.remote.UserData
import repository.UserRepository

class ProfileViewModel(val repository: UserRepository) : ViewModel() {
    val userData = MutableLiveData<UserData>()
}
