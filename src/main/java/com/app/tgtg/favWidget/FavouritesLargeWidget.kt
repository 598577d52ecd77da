/*
 * Drives the large favourites home-screen widget. onEnabled schedules an hourly
 * FavouritesWidgetWorker under the unique name largeWidget, and onDisabled cancels that same name.
 * onReceive handles three custom actions, each logging an analytics reason and calling
 * WidgetRefresher.refreshAll. onUpdate picks one WidgetState on an IO coroutine, checking in turn:
 * logged out, business mode, offline cache, then a network fetch. It applies that state to every
 * widget id passed in.
 */
package com.app.tgtg.favWidget

import analytics.Analytics
import analytics.AnalyticsEvent
import prefs.WidgetSettings
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import androidx.work.Data
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import favourites.FavouritesRepository
import favourites.WidgetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import logging.Logger
import m5.w_2
import userdata.UserDataManager
import utils.NetworkUtils
import widgets.WidgetRefresher
import widgetui.WidgetUpdater
import java.util.Collections
import java.util.concurrent.TimeUnit

class FavouritesLargeWidget : AppWidgetProvider() {

    override fun onEnabled(context: Context) {
        Analytics.track(AnalyticsEvent.ACTION_WIDGET_ENABLED)
        // Repeats every hour, and the type entry in the input data passes the widget kind to the
        // worker.
        val workRequestBuilder = PeriodicWorkRequest.Builder(FavouritesWidgetWorker::class.java, 1, TimeUnit.HOURS)
        workRequestBuilder.setInputData(
            Data.Builder().putString("type", "largeWidget").build()
        )

        val workManager = WorkManager.getInstance(
            context
        )
        val workRequest = workRequestBuilder.build()
        // Enqueues the refresh as unique periodic work, keeping one that is already scheduled
        w_2(
            workManager,
            "largeWidget",
            ExistingPeriodicWorkPolicy.KEEP,
            Collections.singletonList(workRequest)
        ).X()
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        // Called first so AppWidgetProvider still routes the standard widget broadcasts to
        // onUpdate, onEnabled and onDisabled; a null intent matches no branch below.
        super.onReceive(context, intent)
        Logger.debug("Worker recived")
        when (intent?.action) {
            "ACTION_REFRESH" -> {
                Analytics
                    .trackWithProperty(AnalyticsEvent.ACTION_REFRESH_WIDGET, "Reason", "Retry")
                WidgetRefresher.refreshAll(context)
            }

            "ACTION_CUSTOMER_ACCOUNT" -> {
                // Switches between the business and the customer account
                val isBusinessMode =
                    !WidgetSettings.settings.getBoolean("isBusinessMode", UserDataManager.getUserSettings().isBusiness)
                WidgetSettings.settings.edit().putBoolean("isBusinessMode", isBusinessMode).apply()
                Analytics.trackWithProperty(AnalyticsEvent.ACTION_REFRESH_WIDGET, "Reason", "Customer_Account")
                WidgetRefresher.refreshAll(context)
            }
            "ACTION_CONTENT_REFRESH" -> {
                Analytics
                    .trackWithProperty(AnalyticsEvent.ACTION_REFRESH_WIDGET, "Reason", "Update")
                // Marked before refreshing; onUpdate resets it together with the cached response
                // when shouldClearCache is true.
                WidgetSettings.setRefreshPending(true)
                WidgetRefresher.refreshAll(context)
            }
        }
    }

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        // Runs on Dispatchers.IO so the preference reads and the network fetch stay off the main
        // thread, and onUpdate itself returns at once.
        CoroutineScope(Dispatchers.IO).launch {
            // Logged out wins over business mode, and either one skips all cache and network work.
            val forcedState: WidgetState? = when {
                !UserDataManager.hasUserId() -> WidgetState.LoggedOut
                WidgetSettings.settings.getBoolean("isBusinessMode", UserDataManager.getUserSettings().isBusiness) -> WidgetState.Business
                else -> null
            }

            if (forcedState != null) {
                for (appWidgetId in appWidgetIds) {
                    WidgetUpdater.updateWidget(context, appWidgetManager, appWidgetId, forcedState)
                }
                return@launch
            }

            // Done before the offline check, so a cleared cache leaves an offline widget in the
            // Empty state.
            if (WidgetSettings.shouldClearCache()) {
                WidgetSettings.setCachedResponse(null)
                WidgetSettings.setRefreshPending(false)
            }

            if (!NetworkUtils.isConnected(context)) {
                val cached = WidgetSettings.getCachedResponse()
                // When offline, cached items are shown with their stored currentTime; a missing
                // cache or one with no items gives Empty.
                val offlineState = if (cached != null && !cached.items.isNullOrEmpty()) {
                    WidgetState.Favourites(cached.currentTime, cached.items)
                } else {
                    WidgetState.Empty
                }

                for (appWidgetId in appWidgetIds) {
                    WidgetUpdater.updateWidget(context, appWidgetManager, appWidgetId, offlineState)
                }
                return@launch
            }

            val fetchResult = FavouritesRepository.fetchFavourites()

            // A successful response is cached before mapping, so later offline updates can show
            // it.
            fetchResult.getOrNull()?.let { response ->
                WidgetSettings.setCachedResponse(response)

                val state = when {
                    // With no items, a favourite count of zero gives NoFavourites; any other
                    // count, e.g. 3, gives a Message state.
                    response.items.isNullOrEmpty() -> {
                        if (response.noOfFavourites == 0) {
                            WidgetState.NoFavourites
                        } else {
                            WidgetState.Message("")
                        }
                    }
                    else -> WidgetState.Favourites(response.currentTime, response.items)
                }

                for (appWidgetId in appWidgetIds) {
                    WidgetUpdater.updateWidget(context, appWidgetManager, appWidgetId, state)
                }
            }

            // On failure the error is logged and every widget shows Error, leaving the cached
            // response as it was.
            fetchResult.exceptionOrNull()?.let { error ->
                Logger.error(error)

                for (appWidgetId in appWidgetIds) {
                    WidgetUpdater.updateWidget(context, appWidgetManager, appWidgetId, WidgetState.Error)
                }
            }
        }
    }

    override fun onDisabled(context: Context) {
        Analytics.track(AnalyticsEvent.ACTION_WIDGET_DISABLED)
        // Uses the same unique name as onEnabled, so the periodic worker stops once the last large
        // widget is removed.
        WorkManager.getInstance(context).cancelUniqueWork("largeWidget")
    }
}
