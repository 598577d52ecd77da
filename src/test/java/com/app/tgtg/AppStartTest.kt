/*
 * Robolectric tests of what MainApplication.onCreate sets up. They cover the API's server URL and
 * shared instance, a one-time file deletion guarded by a preference flag, migration of legacy
 * widget preferences, tracking-consent defaults and library hooks. They also cover how
 * MainActivity's cold and warm starts report foreground events and refresh the user and stored
 * settings. Several tests call onCreate again on the application Robolectric already started, so
 * they also check which steps run only once. Tests that need a backend start one through TestHost
 * into the shared server field, which tearDown stops after each test.
 */
package com.app.tgtg

import analytics.Analytics
import android.content.Context
import android.os.Looper
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.startup.InitializationProvider
import api.TooGoodToGoApi
import coil.ImageLoader
import com.app.tgtg.activities.main.MainActivity
import com.app.tgtg.model.remote.AppSettings
import java.io.File
import java.net.UnknownHostException
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import prefs.WidgetSettings
import server.BackendServer
import testing.TestHost
import userdata.AppSettingsManager
import userdata.SetAppSettingsCoroutine
import userdata.UserDataManager

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    /**
     * The cast throws ClassCastException unless the manifest makes MainApplication the application
     * class.
     */
    private val app = RuntimeEnvironment.getApplication() as MainApplication
    /**
     * Nullable because only some tests start a backend; tearDown stops it only when one was
     * started.
     */
    private var server: BackendServer? = null

    @After
    fun tearDown() {
        server?.stop()
    }

    @Test
    fun j1_startAimsTheApiAtTheStoredServer() {
        // With no test server running the URL is null, so a request fails with
        // UnknownHostException instead of reaching a backend.
        assertNull(TooGoodToGoApi.server.url)
        assertTrue(runBlocking { TooGoodToGoApi.instance.getAppSettings() }.exceptionOrNull() is UnknownHostException)

        server = TestHost.startServer()
        // A fresh Server object drops whatever the earlier start left in it, so the URL asserted
        // below can only come from this onCreate.
        TooGoodToGoApi.server = com.app.tgtg.model.remote.Server()
        app.onCreate()
        // After onCreate the URL matches the test server's base URL, the application's API object
        // is the shared instance, and UserDataManager holds the application as its context.
        assertEquals(server!!.baseUrl(), TooGoodToGoApi.server.url)
        assertSame(app.tooGoodToGoApi, TooGoodToGoApi.instance)
        assertSame(app, UserDataManager.context)
        assertTrue(runBlocking { TooGoodToGoApi.instance.getAppSettings() }.isSuccess)
    }

    @Test
    fun j2_zoomTablesAreDeletedOnce() {
        // The preference file works as a done-marker; its fixed flag is already true because the
        // application's own start ran before the test body.
        val marker = app.getSharedPreferences("google_bug_154855417", Context.MODE_PRIVATE)
        assertTrue(marker.getBoolean("fixed", false))
        // A one-character file gives the test something whose deletion it can observe.
        val cache = File(app.filesDir, "ZoomTables.data").apply { writeText("x") }
        app.onCreate()
        assertTrue(cache.exists())

        // Clearing the marker makes the next onCreate delete the file and set the flag again, so
        // the deletion happens once per cleared marker.
        marker.edit().clear().apply()
        app.onCreate()
        assertFalse(cache.exists())
        assertTrue(marker.getBoolean("fixed", false))
    }

    @Test
    fun j3_legacySettingsAreMigrated() {
        // The legacy keys start with an underscore and hold the location as a string and the
        // radius as a name such as FIVE_KM.
        WidgetSettings.prefs().edit().putString("_location", "52.37,4.89").putString("_selectedRadius", "FIVE_KM").apply()
        app.onCreate()
        assertEquals("52.37,4.89", WidgetSettings.selectedLocation())
        // The radius name FIVE_KM ends up as the float 5.0 under selected_radius, and both legacy
        // keys are removed.
        assertEquals(5.0f, WidgetSettings.prefs().getFloat("selected_radius", 0f))
        assertFalse(WidgetSettings.prefs().contains("_location") || WidgetSettings.prefs().contains("_selectedRadius"))

        // Legacy values written after migration are ignored: the location and radius keep their
        // migrated values, yet the legacy radius key is still removed.
        WidgetSettings.prefs().edit().putString("_location", "51.9,4.4").putString("_selectedRadius", "FOUR_KM").apply()
        app.onCreate()
        assertEquals("52.37,4.89", WidgetSettings.selectedLocation())
        assertEquals(5.0f, WidgetSettings.prefs().getFloat("selected_radius", 0f))
        assertFalse(WidgetSettings.prefs().contains("_selectedRadius"))
    }

    @Test
    fun j4_consentDefaultsEnableTheTrackers() {
        // Under the default locale, consent counts as saved with marketing on, and every tracker
        // checked here reports collection enabled.
        assertTrue(WidgetSettings.trackingConsent().saved)
        assertTrue(WidgetSettings.trackingConsent().marketingEnabled)
        assertTrue(Analytics.analyticsEnabled && Analytics.marketingEnabled && Analytics.initialized)
        assertTrue(si.f_2.a().collectionEnabled)
        assertTrue(com.google.firebase.analytics.FirebaseAnalytics.getInstance(app).collectionEnabled)
    }

    @Test
    @Config(qualifiers = "nl-rNL")
    fun j4_consentRequiredWritesNoDefaults() {
        // With the Dutch-Netherlands qualifier no consent is saved and the marketing key is not
        // written at all.
        assertFalse(WidgetSettings.trackingConsent().saved)
        assertFalse(WidgetSettings.prefs().contains("allowMarketingDataCollection"))
    }

    @Test
    fun j5_libraryHooks() {
        // The image loader and the WorkManager configuration come from the application, and the
        // configuration must carry the very worker factory object the application exposes.
        assertTrue(app.newImageLoader() is ImageLoader)
        assertSame(app.workerFactory, app.workManagerConfiguration.workerFactory)
    }

    @Test
    fun j6_j7_launcherReportsTheColdStartAndForegroundsTheWarmStarts() {
        server = TestHost.startServer()
        TestHost.signIn("anna@example.com")
        // the host's part: Robolectric does not run the manifest's startup provider, which starts the process lifecycle
        Robolectric.setupContentProvider(InitializationProvider::class.java)
        // ProcessLifecycleOwner is one per JVM: the listeners of earlier tests' applications are on it too
        val listeners = (ProcessLifecycleOwner.get().lifecycle as LifecycleRegistry).observerCount
        // The refresh counts as done once the server's name has replaced the overwritten one, app
        // settings are stored, and the server has logged the expected number of events.
        fun refreshed(events: Int): Boolean = UserDataManager.getUser().name == "Anna" &&
            WidgetSettings.settings.contains("appSettings") && server!!.eventTypes().size == events
        // Overwriting the name gives the refresh something to replace, so refreshed can tell a new
        // fetch from data left by sign-in.
        UserDataManager.setUser(UserDataManager.getUser().copy(name = "Old name"))
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        // Each registered process listener sends one APP_FOREGROUND; with 3 listeners the cold
        // start yields 3 events and, after the warm start, 6 in total.
        TestHost.settle { refreshed(listeners) }
        assertEquals(List(listeners) { "APP_FOREGROUND" }, server!!.eventTypes())
        // The stored settings are JSON read back with the model serializer; the privacy URL is
        // built from the test server's base URL plus pages/privacy.
        val stored = AppSettings.serializer().let {
            com.app.tgtg.model.remote.modelJson.decodeFromString(it, WidgetSettings.settings.getString("appSettings", null)!!)
        }
        assertEquals(server!!.baseUrl() + "pages/privacy", stored.privacyUrl)

        // stopped and brought back: a warm start
        UserDataManager.setUser(UserDataManager.getUser().copy(name = "Old name"))
        // Removing the stored settings, as with the name, means only a new refresh can make
        // refreshed true again.
        WidgetSettings.settings.edit().remove("appSettings").apply()
        main.pause().stop()
        // ProcessLifecycleOwner dispatches its stop only after a delay, so idling a second lets
        // the app reach the background before the restart counts as a warm start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        main.restart().resume()
        TestHost.settle { refreshed(2 * listeners) }
        assertEquals(List(2 * listeners) { "APP_FOREGROUND" }, server!!.eventTypes())
        assertEquals("Anna", UserDataManager.getUser().name)
        main.pause().stop().destroy()
        // The same idle after destroy lets the delayed stop fire inside this test rather than leak
        // into a later one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    @Test
    fun j7_settingsNeedAContext() {
        // Neither a manager without a context nor a null settings value may write the appSettings
        // key.
        SetAppSettingsCoroutine(AppSettingsManager(null), AppSettings(privacyUrl = "x")).execute()
        SetAppSettingsCoroutine(AppSettingsManager(app), null).execute()
        assertFalse(WidgetSettings.settings.contains("appSettings"))
    }

    @Test
    fun j12_aRevokedTokenLogsOut() {
        server = TestHost.startServer()
        TestHost.signIn("anna@example.com")
        // Revoking user u1's tokens makes the next authenticated call fail with status 401.
        server!!.revokeTokens("u1")
        val result = runBlocking { TooGoodToGoApi.instance.getMe() }
        assertEquals(401, (result.exceptionOrNull() as network.RequestException).status)
        // That 401 clears the stored user id and authorization header and starts LoginActivity.
        assertFalse(UserDataManager.hasUserId)
        assertNull(UserDataManager.getAuthorizationHeader())
        assertEquals(
            "com.app.tgtg.activities.login.LoginActivity",
            org.robolectric.Shadows.shadowOf(app).nextStartedActivity.component!!.className
        )
    }
}
