package repositories

import android.content.Context
import api.TooGoodToGoApi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import userdata.AppSettingsManager
import userdata.SetAppSettingsCoroutine
import userdata.UserDataManager

/** Refreshes the app settings and the signed-in user at the cold start and when the app comes back to the foreground. */
class AppStartRepository(private val context: Context, private val api: TooGoodToGoApi) {
    var isColdStart = true
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /** The cold start's report, started once by the launcher activity. */
    val coldStart = scope.launch(start = CoroutineStart.LAZY) { onAppStart() }

    suspend fun onAppStart() {
        api.getAppSettings().onSuccess { SetAppSettingsCoroutine(AppSettingsManager(context), it).execute() }
        if (UserDataManager.hasUserId) {
            api.getMe().onSuccess {
                UserDataManager.setUser(it.user)
                UserDataManager.setUserSettings(it.settings)
            }
        }
    }
}
