// Stand-in for WorkManager's work continuation under its shrunk name: enqueues one unique periodic work.
package m5

import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.Operation
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager

class w_2(private val wm: WorkManager, private val name: String, private val policy: ExistingPeriodicWorkPolicy, private val work: List<PeriodicWorkRequest>) {
    /** enqueue */
    fun X(): Operation = wm.enqueueUniquePeriodicWork(name, policy, work.single())
}
