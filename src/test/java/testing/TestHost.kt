package testing

import android.app.Activity
import android.os.Looper
import api.TooGoodToGoApi
import com.app.tgtg.model.remote.Server
import java.security.Security
import keystore.AndroidKeyStoreProvider
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import prefs.WidgetSettings
import server.BackendServer
import userdata.UserDataManager

/** The host's part for tests and the start command: the backend stand-in, the device's key store, waiting. */
object TestHost {
    /** Starts the backend stand-in and points the app's server setting at it, as a stored setting would at start. */
    fun startServer(): BackendServer {
        Security.addProvider(AndroidKeyStoreProvider())
        // the in-memory session of an earlier test in this JVM; a new process starts without one
        UserDataManager.setUser(null)
        UserDataManager.setUserSettings(null)
        UserDataManager.setTokens(null, null, null)
        val server = BackendServer().apply { start() }
        val json = "{\"url\":\"${server.baseUrl()}\"}"
        WidgetSettings.appsettings.edit().putString("currentServer", json).apply()
        TooGoodToGoApi.server = Server.fromJson(json)!!
        return server
    }

    /** Runs the main looper until [done], giving background work up to five seconds. */
    fun settle(done: () -> Boolean = { false }) {
        repeat(50) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(100)
        }
    }

    /** Launches the activity the app started last, if any. */
    fun nextActivity(): Activity? {
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity ?: return null
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /** Signs in through the backend, keeping what the sign-in screen keeps. */
    fun signIn(email: String) = kotlinx.coroutines.runBlocking {
        TooGoodToGoApi.instance.signIn(email).getOrThrow().also {
            UserDataManager.setTokens(it.accessToken, it.refreshToken, it.accessTokenTtlSeconds)
            UserDataManager.setUser(it.user)
            UserDataManager.setUserSettings(it.settings)
        }
    }
}
