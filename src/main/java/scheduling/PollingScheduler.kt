/*
 * Wraps WorkManager to cancel unique background work by name; obtain builds one from a context's
 * WorkManager instance.
 */
package scheduling

import android.content.Context
import androidx.work.WorkManager

/** Cancels the app's unique background polls. */
class PollingScheduler(private val workManager: WorkManager) {
    fun cancel(name: String) = workManager.cancelUniqueWork(name)

    companion object {
        fun obtain(context: Context) = PollingScheduler(WorkManager.getInstance(context))
    }
}
