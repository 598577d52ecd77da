/*
 * Tracks every time the app's process comes to the foreground. The first start after a cold launch
 * is not passed to onAppStart, but every start, including that first one, notifies the event
 * repository.
 */
package com.app.tgtg

import android.content.Context
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import kotlinx.coroutines.launch
import repositories.AppStartRepository
import repository.EventRepository

class AppLifecycleListener(
    context: Context,
    val appStartRepository: AppStartRepository,
    private val eventRepository: EventRepository
) : DefaultLifecycleObserver {

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
        // The cold start is not reported here
        if (!appStartRepository.isColdStart) {
            // onAppStart runs on the repository's own scope, so onStart returns without waiting
            // for it.
            appStartRepository.scope.launch { appStartRepository.onAppStart() }
        }
        // The flag is cleared after the check, so every later start counts as a warm start.
        appStartRepository.isColdStart = false
        eventRepository.onAppForeground()
    }
}
