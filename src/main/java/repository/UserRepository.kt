package repository

import api.TooGoodToGoApi
import com.app.tgtg.model.remote.UserData
import userdata.UserDataManager

/** The signed-in user: the cached user data and the user's pages on the backend. */
class UserRepository(private val api: TooGoodToGoApi) {
    suspend fun getMePage() = api.getMePage()

    fun getCurrentUser(): UserData = UserDataManager.getUser()
}
