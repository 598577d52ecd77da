/*
 * Holds the signed-in user's data, settings and tokens in memory and mirrors them into the
 * WidgetSettings preferences as JSON strings and plain values. Getters load lazily: the first call
 * reads the stored JSON or token and caches it, and later calls return the cache. Writes of a
 * non-null user or settings are skipped while context is null, but token writes happen regardless.
 * clearSession clears caches, keystore entries, database rows and preferences, and
 * logoutOnUnauthorized runs it under a mutex before calling onLogout.
 */
package userdata

import android.content.Context
import androidx.core.app.NotificationManagerCompat
import androidx.renderscript.StringPrefs
import com.app.tgtg.gateway.local.LocalDatabase
import com.app.tgtg.model.remote.UserData
import com.app.tgtg.model.remote.UserSettings
import analytics.Analytics
import events.onFirstLogin
import java.security.KeyStore
import java.security.KeyStoreException
import java.util.Calendar
import java.util.TimeZone
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import logging.Logger
import push.PushRegistrar
import scheduling.PollingScheduler
import prefs.WidgetSettings
import utils.NetworkUtils

/**
 * Caches the current user data, user settings and session tokens.
 */
object UserDataManager {

    /**
     * Application context used for preference checks, notifications and the database. While it is
     * null, a non-null user or settings stays in memory only, and the getters fall back to
     * defaults.
     */
    var context: Context? = null

    /** Contains the accessToken used to log into the remote API */
    private var accessToken: String? = null

    private var refreshToken: String? = null

    /**
     * Expiry of the access token in epoch seconds. Only setTokens sets it, when an expiry is
     * given, and it is never read back from preferences here.
     */
    var accessTokenExpiresAt: Long? = null
        private set

    private var userData: UserData? = null

    private var userSettings: UserSettings? = null

    /**
     * True when the user has a non-empty userId. Reading it may trigger getUser's lazy load from
     * preferences.
     */
    val hasUserId get() = getUser().userId.isNullOrEmpty().not()
    fun hasUserId() = hasUserId

    var manufacturerListener: ManufacturerListener? = null
    var onLogout: (() -> Unit)? = null
    /**
     * In-memory flag checked by isPanicActive. Nothing here persists it or resets it, including
     * clearSession.
     */
    var panicDismissed = false

    /** Mutex to prevent coroutine from running in parallel on Unauthorized responses */
    private val mutex = Mutex()

    /**
     * The mutex only serializes callers: two concurrent unauthorized responses each clear the
     * session and invoke onLogout, one after the other.
     */
    suspend fun logoutOnUnauthorized() = mutex.withLock {
        clearSession()
        onLogout?.invoke()
    }

    fun clearSession() {
        // Cancels the background polling job tagged UserPolling2 before the user is dropped. This
        // is skipped when no context is set.
        context?.let { PollingScheduler.obtain(it).cancel("UserPolling2") }
        WidgetSettings.reset()
        // Clearing through the setters also writes null user ids and tokens to preferences before
        // the whole file is cleared below.
        setUser(null)
        setUserSettings(null)
        setTokens(null, null, null)

        // Loading with a null parameter opens the Android keystore. Each alias is deleted on its
        // own and KeyStoreException is swallowed, so one failing alias does not stop the rest.
        KeyStore.getInstance("AndroidKeyStore").apply {
            load(null)
            for (alias in WidgetSettings.keyAliases())
                try { deleteEntry(alias) } catch (e: KeyStoreException) { }
        }
        manufacturerListener = null

        // removing user from room db
        val dbContext = context
        if (dbContext != null) {
            val localDB = LocalDatabase.getInstance(dbContext)
            // Database cleanup runs asynchronously and logs errors, so clearSession returns
            // before the rows are gone.
            GlobalScope.launch {
                try {
                    localDB.userDao().deleteAll()
                    for (alias in WidgetSettings.keyAliases())
                        localDB.keyDao().delete(alias)
                } catch (e: Throwable) {
                    NetworkUtils.logException(null, e)
                }
            }
        }

        if (WidgetSettings.getFlags().pushEnabled)
            PushRegistrar.getInstance().setUserId("")

        // Wipes every remaining key, including the stored token expiry, which setTokens with a
        // null expiry leaves untouched. The in-memory accessTokenExpiresAt keeps its old value.
        WidgetSettings.settings.edit().clear().apply()
    }

    /** Updates and caches the user data. */
    fun setUser(user: UserData?) {
        val currentContext = context
        if (currentContext != null && user != null)
            // The incoming flag is overwritten from the system notification setting, so the cached
            // user reflects whether notifications are currently enabled.
            user.wantsPushNotifications = NotificationManagerCompat.from(currentContext).areNotificationsEnabled()

        userData = user

        Logger.instance.log("UPDATE: storeUser")

        if (currentContext != null && user != null) {
            // first user stored on this device
            if (!WidgetSettings.prefs().contains("firstLoginAt"))
                currentContext.onFirstLogin()

            val userId = user.userId
            WidgetSettings.currentUserId = userId
            StringPrefs.put(WidgetSettings.settings, "currentUserId", userId)

            // If serialization throws, the method returns with the in-memory user and
            // currentUserId already updated but the previous currentUser JSON still stored.
            val json = try {
                user.toJson()
            } catch (e: Exception) {
                return
            }
            StringPrefs.put(WidgetSettings.settings, "currentUser", json)
        } else if (user == null) {
            // A null user clears the stored JSON and id even when no context is set.
            StringPrefs.put(WidgetSettings.settings, "currentUser", null)
            WidgetSettings.currentUserId = null
            StringPrefs.put(WidgetSettings.settings, "currentUserId", null)
        }
    }

    /** Saves and caches the user settings */
    fun setUserSettings(settings: UserSettings?) {
        // The listener fires only when previous settings exist, the new settings are non-null and
        // showManufacturerItems changes. For example, old false and new true passes true, and
        // clearing to null never notifies.
        userSettings?.let { old ->
            if (settings == null || (old.showManufacturerItems != settings.showManufacturerItems)) {
                if (manufacturerListener != null && settings != null) {
                    manufacturerListener?.onShowManufacturerItemsChanged(settings.showManufacturerItems)
                }
            }
        }

        userSettings = settings
        if (context != null && settings != null) {
            // A serialization failure logs and returns, leaving the new settings cached in memory
            // but the old JSON stored.
            val json = try {
                settings.toJson()
            } catch (e: Exception) {
                Logger.instance.log("UPDATE: setUserSettings")
                return
            }
            StringPrefs.put(WidgetSettings.settings, "userSettingsJson", json)
        }

        Logger.instance.log("UPDATE: setUserSettings")
    }

    /** If the user has a current panic post-it */
    val isPanicActive
        get() = if (userSettings != null) {
            // Both branches apply the same test, and the else branch first loads the settings
            // through getUserSettings. A panic is active when panicMessage is non-empty and has
            // not been dismissed in this process.
            !userSettings?.panicMessage.isNullOrEmpty() && panicDismissed == false
        } else {
            if (userSettings ==  null) {
                getUserSettings()
            }
            !userSettings?.panicMessage.isNullOrEmpty() && panicDismissed == false
        }

    /**
     * Returns true if the email address has not been verified.
     */
    val needsEmailVerification
        get() = if (userSettings != null) {
            // Kotlin binds && tighter than ||, so this is true when the email is unverified, or
            // when an email change request is active and no panic is shown. For example, an
            // unverified email with a panic active still returns true.
            userSettings?.isUserEmailVerified == false ||
                    userSettings?.hasActiveEmailChangeRequest == true &&
                    isPanicActive == false
        } else {
            if (userSettings ==  null) {
                getUserSettings()
            }
            userSettings?.isUserEmailVerified == false ||
                    userSettings?.hasActiveEmailChangeRequest == true && isPanicActive == false
        }

    /** Sets accessToken and refreshtoken */
    fun setTokens(access: String?, refresh: String?, expiresInSecond: Long?) {
        accessToken = access
        refreshToken = refresh

        StringPrefs.put(WidgetSettings.settings, "accessToken", access)
        StringPrefs.put(WidgetSettings.settings, "refreshToken", refresh)

        if (expiresInSecond != null) {
            // Stores an absolute expiry in epoch seconds, since Calendar millis count from the
            // epoch in any zone. Now at 1,000,000 s with expiresInSecond 3600 gives 1,003,600. A
            // null expiry leaves the previous value unchanged.
            accessTokenExpiresAt =
                Calendar.getInstance(TimeZone.getTimeZone("UTC")).timeInMillis / 1000 + expiresInSecond
            WidgetSettings.settings.edit().putLong("accessTokenExpiresAtUtc", accessTokenExpiresAt ?: 0L).apply()
        }
    }

    /**
     * Fetches the user data from the cache, if prior values can't be located, fetches a default and insets it to avoid endless looping.
     */
    fun getUser(): UserData  {
        // Loads only once: the stored JSON is parsed, and a missing context, missing JSON or parse
        // error falls back to UserData.emptyUserData. That fallback is cached too, so later calls
        // do not read preferences again.
        if (userData == null) {
            val data = context?.let {
                WidgetSettings.settings.getString("currentUser", null)?.let {
                    try {
                        UserData.fromJson(it)
                    } catch (e: Throwable) {
                        NetworkUtils.logException(null, e)
                        Logger.instance.error("UPDATE: exception  " + e.message)
                        Logger.instance.error("Exception Ignored (logged): " + e.message)
                        null
                    }
                }
            } ?: UserData.emptyUserData
            userData = data
            // Analytics is updated only on this lazy load, not by setUser.
            Analytics.instance.update(data)
        }
        // This is non-null because the branch above always assigns a value.
        return userData!!
    }

    fun getUserSettings(): UserSettings  {
        // Same lazy pattern as getUser, with a default UserSettings() as the fallback and no
        // analytics update.
        if (userSettings == null) {
            userSettings = context?.let {
                WidgetSettings.settings.getString("userSettingsJson", null)?.let {
                    try {
                        UserSettings.fromJson(it)
                    } catch (e: Throwable) {
                        NetworkUtils.logException(null, e)
                        Logger.instance.error("UPDATE: exception  " + e.message)
                        Logger.instance.error("Exception Ignored (logged): " + e.message)
                        null
                    }
                }
            } ?: UserSettings()
        }
        return userSettings!!
    }


    fun getAccessToken(): String? {
        // Reads the preference only when the cache is empty. If no token is stored, each call
        // returns null and checks preferences again.
        if (accessToken  == null && WidgetSettings.settings.getString("accessToken", null) != null) {
            accessToken = WidgetSettings.settings.getString("accessToken", null)
        }
        return accessToken
    }
    fun getAuthorizationHeader(): String? {
        // Prefixes the token with Bearer and a space, so abc gives Bearer abc. Returns null when
        // no token is cached or stored.
        return if (getAccessToken() == null) null else "Bearer " + getAccessToken()
    }

    fun getRefreshToken(): String? {
        // Same lazy read from preferences as getAccessToken.
        if (refreshToken  == null && WidgetSettings.settings.getString("refreshToken",null) != null) {
            refreshToken = WidgetSettings.settings.getString("refreshToken",null)
        }
        return refreshToken
    }
}
