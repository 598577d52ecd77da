// Stand-in for WorkManager's implementation class under its shrunk name.
package m5

import android.content.Context
import androidx.work.Operation
import androidx.work.WorkManager

class d0_2(@JvmField val workManager: WorkManager) {
    /** cancelUniqueWork */
    fun c(name: String): Operation = workManager.cancelUniqueWork(name)

    companion object {
        /** getInstance */
        @JvmStatic
        fun f(context: Context) = d0_2(WorkManager.getInstance(context))
    }
}
