/*
 * Posts app events to the backend from coroutines launched on its scope, so callers never wait;
 * with the default SupervisorJob, one failed post does not cancel the others.
 */
package repository

import api.TooGoodToGoApi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import tracking.Impression

/** Reports the app's events to the backend without making the caller wait. */
class EventRepository(
    private val api: TooGoodToGoApi,
    private val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
) {
    /**
     * Sends only the event name, with no item data.
     */
    fun onAppForeground() {
        scope.launch { api.postEvent("APP_FOREGROUND") }
    }

    fun track(impression: Impression) {
        scope.launch { api.postEvent("IMPRESSION", impression.itemId, impression.source.name, impression.surface) }
    }
}
