package common

import com.app.tgtg.R
import com.app.tgtg.activities.tabmorestuff.storelogin.storesignup.StoreSignupViewModel
import com.app.tgtg.model.remote.UserData
import events.Event
import kotlinx.coroutines.CoroutineScope

/** Saves the user's new e-mail address: saved, the phone step follows; refused, the address is marked invalid. */
class SaveUserDataBlock(
    private val model: StoreSignupViewModel,
    private val data: UserData,
    completion: Any?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val saved = model.userRepository.saveUserData(data).isSuccess
        model.loading.postValue(Event(false))
        model.emailValid.postValue(saved)
        if (saved) model.navigation.postValue(Event(R.id.action_storeSignupEmailFragment_to_storeSignupPhoneFragment))
    }
}
