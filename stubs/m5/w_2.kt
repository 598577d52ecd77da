// Stand-in for WorkManager's work continuation under its shrunk name: enqueues one unique periodic work.
package m5

import androidx.work.Operation
import androidx.work.PeriodicWorkRequest

class w_2(private val wm: d0_2, private val name: String, private val policy: l5.d_2, private val work: List<PeriodicWorkRequest>) {
    /** enqueue */
    fun X(): Operation = wm.workManager.enqueueUniquePeriodicWork(name, policy, work.single())
}
