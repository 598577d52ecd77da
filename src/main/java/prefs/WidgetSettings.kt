package prefs

import android.content.SharedPreferences
import com.app.tgtg.model.remote.item.response.FavouritesResponse
import com.app.tgtg.model.remote.modelJson
import com.app.tgtg.model.remote.user.response.Impact
import com.app.tgtg.model.remote.user.response.UserReferralResponse
import userdata.UserDataManager

/** The app's preference files and the values kept in them. */
object WidgetSettings {
    /** "TGTG.PREF": the signed-in user's data, cleared on logout. */
    lateinit var settings: SharedPreferences
    /** "TGTGp.PREF": device preferences (location, consent, key aliases), kept across logouts. */
    lateinit var pinSettings: SharedPreferences
    /** "TGTGas.PREF": app settings such as the current server. */
    lateinit var appsettings: SharedPreferences

    var currentUserId: String? = null

    class Flags(val pushEnabled: Boolean)

    class TrackingConsent(val saved: Boolean, val analyticsEnabled: Boolean, val marketingEnabled: Boolean)

    private var cachedValue: Any? = null

    fun prefs(): SharedPreferences = pinSettings

    fun keyPrefix(): String = "selected"

    fun selectedLocation(): String = prefs().getString(keyPrefix() + "_location", "No selected location")!!

    fun setSelectedLocation(location: String) = prefs().edit().putString(keyPrefix() + "_location", location).apply()

    fun setRadius(radius: Double) = prefs().edit().putFloat(keyPrefix() + "_radius", radius.toFloat()).apply()

    fun setCachedValue(value: Any?) {
        cachedValue = value
    }

    fun trackingConsent() = TrackingConsent(
        saved = prefs().getBoolean("isTrackingSettingsSaved", false),
        analyticsEnabled = prefs().getBoolean("allowBasicDataCollection", false),
        marketingEnabled = prefs().getBoolean("allowMarketingDataCollection", false),
    )

    /** Forgets the values held in memory; the key aliases and flags stay. */
    fun reset() {
        currentUserId = null
        cachedValue = null
    }

    /** Aliases of the entries the app keeps in the device key store. */
    fun keyAliases(): Iterable<String> = prefs().getStringSet("keyAliases", emptySet())!!

    fun getFlags() = Flags(pushEnabled = prefs().getBoolean("pushEnabled", true))

    /** The user's impact as last loaded; none yet gives zeros. */
    fun getImpact(): Impact =
        settings.getString("impact", null)?.let { modelJson.decodeFromString(Impact.serializer(), it) } ?: Impact()

    fun setImpact(impact: Impact) =
        settings.edit().putString("impact", modelJson.encodeToString(Impact.serializer(), impact)).apply()

    fun getUserReferralResponse(): UserReferralResponse? = settings.getString("userReferralResponse", null)
        ?.let { modelJson.decodeFromString(UserReferralResponse.serializer(), it) }

    fun setUserReferralResponse(response: UserReferralResponse?) = settings.edit()
        .putString("userReferralResponse", response?.let { modelJson.encodeToString(UserReferralResponse.serializer(), it) })
        .apply()

    /** Business mode, by default on for a business account. */
    fun isBusinessMode(): Boolean = settings.getBoolean("isBusinessMode", UserDataManager.getUser().isBusiness)

    val current: Impact get() = getImpact()

    fun loadImpact(): Impact = getImpact()

    fun saveImpact(impact: Impact) = setImpact(impact)

    /** Whether the phone prompt comes before the success screen of a purchase; on until declined. */
    fun shouldShowPhonePrompt(): Boolean = settings.getBoolean("showPhonePrompt", true)

    fun setShowPhonePrompt(show: Boolean) = settings.edit().putBoolean("showPhonePrompt", show).apply()
    /** The search radius in km that [setRadius] stored; 30 when none is. */
    fun radius(): Double = prefs().getFloat(keyPrefix() + "_radius", 30f).toDouble()
    /** The widgets' one refresh flag: set, the next widget update drops the cached favourites. */
    fun setRefreshPending(pending: Boolean) = settings.edit().putBoolean("widgetRefreshPending", pending).apply()

    fun setShouldRefresh(refresh: Boolean) = setRefreshPending(refresh)

    fun shouldClearCache(): Boolean = settings.getBoolean("widgetRefreshPending", false)

    fun setCachedResponse(response: FavouritesResponse?) = settings.edit()
        .putString("favouritesResponse", response?.let { modelJson.encodeToString(FavouritesResponse.serializer(), it) })
        .apply()

    fun getCachedResponse(): FavouritesResponse? = settings.getString("favouritesResponse", null)
        ?.let { modelJson.decodeFromString(FavouritesResponse.serializer(), it) }
}
