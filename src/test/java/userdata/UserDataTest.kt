/*
 * Robolectric tests of the user session kept by UserDataManager and WidgetSettings: user JSON in
 * preferences, settings that notify a listener and derive flags, tokens that yield the
 * authorization header, and logout that clears preferences, key store, database and push
 * registration. Further tests cover the stored last location, the redirect to location settings
 * and the item store. setUp binds the three preference files and clears the manager's in-memory
 * user, settings, tokens and listener, because that state outlives a test in the same JVM. Tests
 * that need the backend start and stop it themselves through TestHost.
 */
package userdata

import android.content.Context
import android.content.Intent
import android.database.DatabaseUtils
import android.location.LocationManager
import android.provider.Settings
import base.AppInstances
import com.app.tgtg.activities.itemview.ItemViewActivity
import com.app.tgtg.activities.locationpicker.LocationPickerActivity
import com.app.tgtg.activities.main.MainActivity
import com.app.tgtg.gateway.local.LocalDatabase
import com.app.tgtg.model.remote.UserData
import com.app.tgtg.model.remote.UserSettings
import com.app.tgtg.model.remote.item.LatLngInfo
import com.app.tgtg.model.remote.item.response.Item
import com.app.tgtg.model.remote.item.response.ItemInformation
import java.security.KeyStore
import java.security.Security
import javax.crypto.spec.SecretKeySpec
import keystore.AndroidKeyStoreProvider
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import prefs.WidgetSettings
import push.PushRegistrar
import testing.TestHost

@RunWith(RobolectricTestRunner::class)
class UserDataTest {
    private lateinit var context: Context
    /**
     * wantsPushNotifications is left unset here, yet the reload in j9 must return it as true.
     */
    private val anna = UserData(userId = "u1", name = "Anna", email = "anna@example.com", countryIso = "NL")

    @Before
    fun setUp() {
        context = RuntimeEnvironment.getApplication()
        // These three preference objects must be assigned before any UserDataManager call below
        // reads or writes them.
        WidgetSettings.settings = context.getSharedPreferences("TGTG.PREF", 0)
        WidgetSettings.pinSettings = context.getSharedPreferences("TGTGp.PREF", 0)
        WidgetSettings.appsettings = context.getSharedPreferences("TGTGas.PREF", 0)
        UserDataManager.context = context
        // The listener is cleared first so that one left by j10 records nothing in later tests.
        UserDataManager.manufacturerListener = null
        UserDataManager.setUser(null)
        UserDataManager.setUserSettings(null)
        UserDataManager.setTokens(null, null, null)
    }

    @Test
    fun j9_userIsStoredAndReloaded() {
        // setUser must store the id under currentUserId and stamp firstLoginAt.
        UserDataManager.setUser(anna)
        assertEquals("u1", WidgetSettings.settings.getString("currentUserId", null))
        assertTrue(WidgetSettings.prefs().contains("firstLoginAt"))
        assertTrue(UserDataManager.hasUserId())

        // Copying the stored JSON, clearing the user and writing the JSON back forces getUser to
        // parse it from preferences.
        val stored = WidgetSettings.settings.getString("currentUser", null)!!
        UserDataManager.setUser(null)
        WidgetSettings.settings.edit().putString("currentUser", stored).apply()
        assertEquals(anna.copy(wantsPushNotifications = true), UserDataManager.getUser())
    }

    @Test
    fun j9_corruptUserJsonGivesEmptyUser() {
        WidgetSettings.settings.edit().putString("currentUser", "{not json").apply()
        // Unparsable JSON yields emptyUserData rather than an exception, and that user counts as
        // having no id.
        assertEquals(UserData.emptyUserData, UserDataManager.getUser())
        assertFalse(UserDataManager.hasUserId)
    }

    @Test
    fun j10_settingsNotifyAndDeriveFlags() {
        val seen = ArrayList<Boolean>()
        // These settings are set before the listener exists, so only the later change to true is
        // recorded.
        UserDataManager.setUserSettings(UserSettings(showManufacturerItems = false))
        UserDataManager.manufacturerListener = object : ManufacturerListener {
            override fun onShowManufacturerItemsChanged(show: Boolean) { seen.add(show) }
        }
        UserDataManager.setUserSettings(UserSettings(showManufacturerItems = true, isUserEmailVerified = false))
        assertEquals(listOf(true), seen)
        // isUserEmailVerified = false makes needsEmailVerification true, and no panicMessage keeps
        // isPanicActive false.
        assertTrue(UserDataManager.needsEmailVerification)
        assertFalse(UserDataManager.isPanicActive)

        UserDataManager.setUserSettings(UserSettings(showManufacturerItems = true, panicMessage = "Closed today"))
        assertTrue(UserDataManager.isPanicActive)
        // With isUserEmailVerified left at its default, no verification is needed.
        assertFalse(UserDataManager.needsEmailVerification)

        UserDataManager.setUserSettings(null)
        // Clearing the settings must not call the listener.
        assertEquals(listOf(true), seen)
    }

    @Test
    fun j11_tokensGiveTheAuthorizationHeader() {
        assertNull(UserDataManager.getAuthorizationHeader())
        val before = System.currentTimeMillis() / 1000
        UserDataManager.setTokens("a1", "r1", 3600)
        assertEquals("Bearer a1", UserDataManager.getAuthorizationHeader())
        assertEquals("r1", UserDataManager.getRefreshToken())
        val expiry = WidgetSettings.settings.getLong("accessTokenExpiresAtUtc", 0)
        // Expiry is the current time in seconds plus the 3600 s lifetime, with one second of slack
        // for a clock tick. For example, before = 1000 allows 4600 or 4601.
        assertTrue(expiry >= before + 3600 && expiry <= before + 3601)
    }

    @Test
    fun j12_logoutOnUnauthorizedClearsTheSession() = runBlocking {
        Security.addProvider(AndroidKeyStoreProvider())
        val keyStore = KeyStore.getInstance("AndroidKeyStore").apply { load(null) }
        // This seeds all that logout must clear: a key entry, an alias list that also names a key
        // the store lacks, user and key rows, a user and tokens.
        keyStore.setKeyEntry("tokenKey", SecretKeySpec(ByteArray(16), "AES"), null, null)
        WidgetSettings.prefs().edit().putStringSet("keyAliases", setOf("tokenKey", "unknownKey")).apply()
        val db = LocalDatabase.getInstance(context).writableDatabase
        db.execSQL("INSERT OR REPLACE INTO user (userId, data) VALUES (?, ?)", arrayOf("u1", "{}"))
        db.execSQL("INSERT OR REPLACE INTO key (alias, value) VALUES (?, ?)", arrayOf("tokenKey", ByteArray(1)))
        UserDataManager.setUser(anna)
        UserDataManager.setTokens("a1", "r1", 3600)
        var loggedOut = false
        UserDataManager.onLogout = { loggedOut = true }

        UserDataManager.logoutOnUnauthorized()

        assertTrue(loggedOut)
        assertFalse(UserDataManager.hasUserId)
        assertNull(UserDataManager.getAuthorizationHeader())
        assertTrue(WidgetSettings.settings.all.isEmpty())
        assertFalse(keyStore.containsAlias("tokenKey"))
        assertEquals("", PushRegistrar.getInstance().userId)
        // the database rows go asynchronously
        repeat(50) { if (DatabaseUtils.queryNumEntries(db, "user") > 0) Thread.sleep(100) }
        assertEquals(0L, DatabaseUtils.queryNumEntries(db, "user"))
        assertEquals(0L, DatabaseUtils.queryNumEntries(db, "key"))
    }

    @Test
    fun j13_lastLocationComesFromTheStoredSelection() = runBlocking {
        val repository = LocationRepository(context)
        WidgetSettings.prefs().edit().remove("selected_location").apply()
        assertNull(repository.fetchLastLatLng())
        WidgetSettings.prefs().edit().putString("selected_location", "52.372,4.894").apply()
        // The stored "lat,lng" string is parsed into a LatLngInfo, and a missing entry gives null.
        assertEquals(LatLngInfo(52.372, 4.894), repository.fetchLastLatLng())
    }

    @Test
    fun j13_locationOffOpensTheLocationSettings() {
        val server = TestHost.startServer()
        TestHost.signIn("anna@example.com")
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // Four cases: with location on, neither screen starts anything; with it off, both
        // MainActivity and LocationPickerActivity open the location settings during setup.
        for (enabled in listOf(true, false)) for (screen in listOf(MainActivity::class.java, LocationPickerActivity::class.java)) {
            shadowOf(manager).setLocationEnabled(enabled)
            val activity = Robolectric.buildActivity(screen).setup().get()
            assertEquals(if (enabled) null else Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).nextStartedActivity?.action)
        }
        server.stop()
    }

    @Test
    fun j14_itemStoreKeepsAndReplacesItems() = runBlocking {
        fun item(id: String) = Item(information = ItemInformation(itemId = id))
        // The loader gets the page number and returns "i<page>" plus a fixed "i5".
        val store = ItemStoreImpl { page -> listOf(item("i$page"), item("i5")) }
        store.saveItem(item("i1"))
        store.saveItem(item("i1"))
        // Saving the same item twice keeps one copy.
        assertEquals(listOf(item("i1")), store.getFavorite())

        // loadAndReplaceItems comes from the ItemStoreDefaults scope, and page 2 replaces the
        // stored i1 with [i2, i5].
        val loaded = with(ItemStore.ItemStoreDefaults) { store.loadAndReplaceItems(2) }
        assertEquals(listOf(item("i2"), item("i5")), loaded)
        assertEquals(loaded, store.getFavorite())
        store.deleteItem()
        assertTrue(store.getFavorite().isEmpty())

        // the item view keeps the item it shows in the app's store
        val server = TestHost.startServer()
        TestHost.signIn("anna@example.com")
        // The app's shared store is emptied first, so the wait below can only end once the item
        // view has stored its item.
        val cache = AppInstances.itemRepository.store.apply { deleteItem() }
        Robolectric.buildActivity(ItemViewActivity::class.java, Intent(context, ItemViewActivity::class.java).putExtra("item_id", "i1")).setup()
        TestHost.settle { runBlocking { cache.getFavorite() }.isNotEmpty() }
        assertEquals(listOf("i1"), cache.getFavorite().map { it.information.itemId })
        server.stop()
    }
}
