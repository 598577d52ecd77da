/*
 * Builds the app-wide setup when the process starts. onCreate plants a debug log tree and deletes
 * a cached file once. It then binds three preference files, migrates and removes old setting keys,
 * sets the API client and server, and applies tracking consent to analytics and marketing. It
 * registers the process lifecycle listener after all of that. The class also supplies the Coil
 * image loader and the WorkManager configuration. Both onCreate and the WorkManager configuration
 * read injected lateinit fields, which must be set before they are used, or the access throws.
 */
package com.app.tgtg

import analytics.Analytics
import android.content.Context
import androidx.appcompat.widget.y1_2
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.work.Configuration
import api.TooGoodToGoApi
import base.BaseApplication
import base.FunctionAdapter
import coil.ComponentRegistry
import coil.ImageLoader
import coil.ImageLoaderFactory
import com.app.tgtg.model.remote.Server
import com.google.firebase.analytics.FirebaseAnalytics
import e6.p_2
import h.f_2
import java.io.File
import javax.inject.Inject
import prefs.WidgetSettings
import userdata.ContextHolder
import userdata.UserDataManager
import utils.NetworkUtils

class MainApplication : BaseApplication(), Configuration.Provider, ImageLoaderFactory {
    /**
     * Passed to WorkManager through getWorkManagerConfiguration so that workers are built by this
     * factory.
     */
    @Inject
    lateinit var workerFactory: g4.a_2
    @Inject
    lateinit var userDataManager: UserDataManager
    @Inject
    lateinit var appLifecycleListener: AppLifecycleListener
    @Inject
    lateinit var tooGoodToGoApi: TooGoodToGoApi

    override fun onCreate() {
        super.onCreate()

        // Register the log tree
        timber.log.Timber.plant(timber.log.Timber.DebugTree())

        // Delete ZoomTables.data once (Google bug 154855417)
        try {
            // The "fixed" marker in its own preference file limits the deletion to one run per
            // install. The marker is written even when delete() finds no file, and any exception
            // is ignored so that startup continues.
            val pref = getSharedPreferences("google_bug_154855417", Context.MODE_PRIVATE)
            if (!pref.contains("fixed")) {
                val cache = File(filesDir, "ZoomTables.data")
                cache.delete()
                pref.edit().putBoolean("fixed", true).apply()
            }
        } catch (e: Exception) {
            // Ignore. Not much we can do.
        }

        // Only reads the static fields, which initializes their classes
        f_2.b
        y1_2.a

        // These must be assigned before any WidgetSettings call below reads them. Mode 0 is the
        // same as MODE_PRIVATE.
        WidgetSettings.settings = getSharedPreferences("TGTG.PREF", 0)
        WidgetSettings.pinSettings = getSharedPreferences("TGTGp.PREF", 0)
        WidgetSettings.appsettings = getSharedPreferences("TGTGas.PREF", 0)

        // Remove values that are no longer kept in the settings
        WidgetSettings.settings.edit().remove("password")
            .remove("access_token")
            .remove("fb_id")
            .remove("latitude")
            .remove("longitude")
            .remove("IS_BUSINESS")
            .apply()

        // Migrations
        if ((WidgetSettings.prefs().getString("location", "No selected location") != "No selected location") && (WidgetSettings.selectedLocation() == "No selected location")) {
            // Move the stored location to the prefixed key
            val location = WidgetSettings.prefs().getString("location", "No selected location")!!
            // Runs only when the old key holds a real value and no location is selected yet, so an
            // existing selection is never overwritten. The write and the removal go through two
            // separate apply() calls.
            WidgetSettings.prefs().edit().putString(WidgetSettings.keyPrefix() + "_location", location).apply()
            WidgetSettings.prefs().edit().remove("location").apply()
        }
        // Runs after the first migration in the same pass and uses the same guard, moving a
        // "_location" value into the selected location.
        if ((WidgetSettings.prefs().getString("_location", "No selected location") != "No selected location") && (WidgetSettings.selectedLocation() == "No selected location")) {
            // Move the location stored under "_location" to the selected location
            val location = WidgetSettings.prefs().getString("_location", "No selected location")!!
            WidgetSettings.setSelectedLocation(location)
            WidgetSettings.prefs().edit().remove("_location").apply()
        }
        // The key is removed only when it holds true; a stored false stays in place.
        if (WidgetSettings.prefs().getBoolean("_IsDiscoverTabPreferred", false)) {
            WidgetSettings.prefs().edit().remove("_IsDiscoverTabPreferred").apply()
        }
        // A value of 0 counts as unset. Any other integer becomes the radius as a Double, so 7
        // becomes 7.0.
        if (WidgetSettings.prefs().getInt("_customSelectedRadius", 0) != 0) {
            WidgetSettings.setRadius(WidgetSettings.prefs().getInt("_customSelectedRadius", 0).toDouble())
            WidgetSettings.prefs().edit().remove("_customSelectedRadius").apply()
        }
        // The case-insensitive check skips "default" in any casing. Mile options are converted at
        // about 1.609 km per mile, so TEN_MILES gives 16.09 and FIVE_MILES gives 8.045. An unknown
        // name leaves the radius unchanged, but the key is still removed.
        if (!WidgetSettings.prefs().getString("_selectedRadius", "default").equals("default", ignoreCase = true)) {
            when (WidgetSettings.prefs().getString("_selectedRadius", "default")) {
                "TEN_KM" -> WidgetSettings.setRadius(10.0)
                "FIVE_KM" -> WidgetSettings.setRadius(5.0)
                "FIFTEEN_KM" -> WidgetSettings.setRadius(15.0)
                "THIRTY_KM" -> WidgetSettings.setRadius(30.0)
                "THREE_KM" -> WidgetSettings.setRadius(3.0)
                "TEN_MILES" -> WidgetSettings.setRadius(16.09)
                "TWENTY_MILES" -> WidgetSettings.setRadius(32.18)
                "FIVE_MILES" -> WidgetSettings.setRadius(8.045)
                "THREE_MILES" -> WidgetSettings.setRadius(4.827)
                "TWO_MILE" -> WidgetSettings.setRadius(3.218)
            }
            WidgetSettings.prefs().edit().remove("_selectedRadius").apply()
        }
        // Cleared on every launch.
        WidgetSettings.setCachedValue(null)

        // A default Server() is used whenever fromJson returns null for the stored string.
        val server = Server.fromJson(WidgetSettings.appsettings.getString("currentServer", null)) ?: Server()
        // Puts the injected client and the chosen server into TooGoodToGoApi's static fields.
        TooGoodToGoApi.instance = tooGoodToGoApi
        TooGoodToGoApi.server = server

        userDataManager.context = this
        ContextHolder.instance.context = this

        val analytics = Analytics.instance
        analytics.appContext = applicationContext
        // Where no consent is required and none is saved, records full consent with timestamps of
        // 0. apply() updates the in-memory preferences at once, so later reads through the same
        // preferences see these values.
        if (!NetworkUtils.requiresTrackingConsent(applicationContext) && !WidgetSettings.trackingConsent().saved) {
            WidgetSettings.prefs().edit()
                .putBoolean("isTrackingSettingsSaved", true)
                .putBoolean("allowBasicDataCollection", true)
                .putBoolean("allowMarketingDataCollection", true)
                .putLong("allowBasicDataCollectionTimeStamp", 0)
                .putLong("allowMarketingDataCollectionTimeStamp", 0)
                .apply()
        }

        // Analytics is enabled before analytics.initialize runs, while marketing is enabled only
        // after it.
        if (WidgetSettings.trackingConsent().analyticsEnabled) {
            Analytics.enableAnalytics(this)
            si.f_2.a().c()
            FirebaseAnalytics.getInstance(analytics.appContext)
                .a()
        }

        analytics.initialize(this)

        if (WidgetSettings.trackingConsent().marketingEnabled) {
            Analytics.enableMarketing(this)
        }

        // Registered after settings, API and analytics are set up, so the listener's callbacks see
        // the configured state.
        ProcessLifecycleOwner.get().lifecycle.addObserver(appLifecycleListener)

        // Global handler that ignores the errors passed to it
        io.reactivex.rxjava3.plugins.RxJavaPlugins.setErrorHandler(FunctionAdapter(0, { _: Throwable -> }))
    }

    /**
     * Coil calls this to build the app-wide image loader. The registry adds one component
     * alongside Coil's built-in ones.
     */
    override fun newImageLoader(): ImageLoader {
        val builder = ImageLoader.Builder(this)
        val registryBuilder = ComponentRegistry.Builder()
        registryBuilder.add(p_2.a_2(0))
        builder.componentRegistry(registryBuilder.build())
        return builder.build()
    }

    /**
     * WorkManager asks for this configuration when it starts; the injected workerFactory must
     * already be set by then.
     */
    override fun getWorkManagerConfiguration(): Configuration {
        val builder = Configuration.Builder()
        builder.setWorkerFactory(workerFactory)
        return builder.build()
    }

}
