package repository

import api.TooGoodToGoApi
import com.app.tgtg.model.remote.AppSettings
import com.app.tgtg.model.remote.UserData
import com.app.tgtg.model.remote.UserSettings
import com.app.tgtg.model.remote.user.requests.UpdateUserRequest
import com.app.tgtg.model.remote.modelJson
import prefs.WidgetSettings
import userdata.UserDataManager

/** The signed-in user, the stored app settings, and the user's pages and changes at the backend. */
class UserRepository(private val api: TooGoodToGoApi) {
    fun getUser() = UserDataManager.getUser()

    fun getCurrentUser(): UserData = UserDataManager.getUser()

    fun getSettings(): AppSettings = WidgetSettings.settings.getString("appSettings", null)
        ?.let { modelJson.decodeFromString(AppSettings.serializer(), it) } ?: AppSettings()

    suspend fun getMePage() = api.getMePage()

    /** Opts the user in or out of notifications; the answer's user and settings are kept. */
    suspend fun setNotifications(enabled: Boolean) = api.setNotifications(enabled).onSuccess {
        UserDataManager.setUser(it.user)
        UserDataManager.setUserSettings(it.settings)
    }

    fun getCountry(): UserData = UserDataManager.getUser()

    fun getAccount(): UserSettings = UserDataManager.getUserSettings()

    /** Changes the fields [request] names; the answer's user and settings are kept. */
    suspend fun updateUser(request: UpdateUserRequest) = api.updateUser(request).onSuccess {
        UserDataManager.setUser(it.user)
        UserDataManager.setUserSettings(it.settings)
    }

    suspend fun requestDataExport() = api.requestDataExport()

    suspend fun deleteAccount() = api.deleteMe()
}
