// Stand-in for WorkManager's PeriodicWorkRequest and its Builder under their shrunk names.
package l5

import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.PeriodicWorkRequest
import java.util.concurrent.TimeUnit

class n_2 {
    class a_2(workerClass: Class<out ListenableWorker>, repeatInterval: Long, unit: TimeUnit) {
        private val builder = PeriodicWorkRequest.Builder(workerClass, repeatInterval, unit)

        /** setInputData */
        fun d(data: Data): a_2 = apply { builder.setInputData(data) }

        /** build */
        fun a(): PeriodicWorkRequest = builder.build()
    }
}
