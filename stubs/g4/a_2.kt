// Stand-in for the dependency-injection worker factory: with no injected workers it returns null, and
// WorkManager then builds the worker by reflection.
package g4

import android.content.Context
import androidx.work.ListenableWorker
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters

class a_2 : WorkerFactory() {
    override fun createWorker(
        appContext: Context,
        workerClassName: String,
        workerParameters: WorkerParameters
    ): ListenableWorker? = null
}
