package com.app.tgtg.activities.tabmorestuff.storelogin.storesignup

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.app.tgtg.model.remote.Country
import events.Event
import repository.UserRepository

/** The store sign-up wizard's answers, shared by its steps, and the events the steps act on. */
class StoreSignupViewModel(val userRepository: UserRepository) : ViewModel() {
    var storeName: String? = null
    var phoneNumber: String? = null
    var selectedCountry: Country? = null

    /** The navigation action each step asks for. */
    val navigation = MutableLiveData<Event<Int>>()
    val loading = MutableLiveData<Event<Boolean>>()
    val emailValid = MutableLiveData<Boolean>()
    val countries = MutableLiveData<List<Country>>()

    /** The account has become a store account. */
    val activityResult = MutableLiveData<Event<Unit>>()

    suspend fun convertToStore(): Result<*> {
        loading.postValue(Event(true))
        val email = userRepository.getUserData().email
        return userRepository.convertToStore(storeName, email, phoneNumber, selectedCountry?.isoCode)
            .onSuccess { activityResult.postValue(Event(Unit)) }
            .also { loading.postValue(Event(false)) }
    }
}
