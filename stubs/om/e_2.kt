// Stand-in for the empty coroutine context under a shrunk name.
package om

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

object e_2 {
    @JvmField
    val b: CoroutineContext = EmptyCoroutineContext
}
