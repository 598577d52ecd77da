package repository

import api.TooGoodToGoApi
import com.app.tgtg.model.remote.AppSettings
import com.app.tgtg.model.remote.UserData
import com.app.tgtg.model.remote.UserSettings
import com.app.tgtg.model.remote.item.response.Item
import com.app.tgtg.model.remote.item.response.SuggestionsResponse
import com.app.tgtg.model.remote.modelJson
import com.app.tgtg.model.remote.user.requests.UpdateUserRequest
import com.app.tgtg.model.remote.user.response.UserResponse
import geo.LocalStore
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
    suspend fun setNotifications(enabled: Boolean) = api.setNotifications(enabled).keep()

    /** Items of other stores near the user, for an item that can't be reserved. */
    suspend fun getSuggestions(item: Item): Result<SuggestionsResponse> =
        api.getSuggestions(item.information.itemId, LocalStore.lastLatLng())

    fun getUserData(): UserData = UserDataManager.getUser()

    suspend fun getCountries() = api.getCountries()

    /** Saves the user's e-mail address; the answer's user and settings are kept. */
    suspend fun saveUserData(data: UserData) = updateUser(UpdateUserRequest(email = data.email))

    /** Turns the account into a store account; the answer's user and settings are kept. */
    suspend fun convertToStore(storeName: String?, email: String?, phoneNumber: String?, countryIso: String?) =
        api.convertToStore(storeName, email, phoneNumber, countryIso).keep()

    fun getAccount(): UserSettings = UserDataManager.getUserSettings()

    /** Changes the fields [request] names; the answer's user and settings are kept. */
    suspend fun updateUser(request: UpdateUserRequest) = api.updateUser(request).keep()

    suspend fun requestDataExport() = api.requestDataExport()

    suspend fun deleteAccount() = api.deleteMe()

    private fun Result<UserResponse>.keep() = onSuccess {
        UserDataManager.setUser(it.user)
        UserDataManager.setUserSettings(it.settings)
    }

    suspend fun sendFeedback(rating: com.app.tgtg.model.remote.feedback.FeedbackRating) = api.sendFeedback(rating.name)
}
