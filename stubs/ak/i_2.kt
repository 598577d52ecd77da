// Stand-in for kotlinx.coroutines' SupervisorJob() under its shrunk name.
package ak

import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob

object i_2 {
    @JvmStatic
    fun h(): Job = SupervisorJob()
}
