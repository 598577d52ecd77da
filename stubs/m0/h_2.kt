// Stand-ins for the Compose runtime's shrunk names (a renderer, not on the class path): state holders, the
// composer interface, a snapshot thread-local and the effect types AppHelpers' helpers use.
package m0

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.StateFlow

interface u2<T>

interface l1_2<T> {
    var value: T
}

class p1_2<T>(override var value: T, val policy: u2<T>) : l1_2<T>

object c3_2 {
    @JvmField
    val a: u2<Any?> = object : u2<Any?> {}
}

interface h_2 {
    fun e(key: Int)
    fun f(): Any?
    fun B(value: Any?)
    fun D()

    object a_2 {
        @JvmField
        val a: Any = Any()
    }
}

class v2_2 {
    private val local = ThreadLocal<Any?>()

    fun c(): Any? = local.get()

    fun g(value: Any?) = local.set(value)

    companion object {
        @JvmField
        val b = v2_2()
    }
}

class p0_2<T>(val calculation: () -> T)

class y2_2(val block: () -> Any?, completion: Any?) : suspend (FlowCollector<Any?>) -> Unit {
    override suspend fun invoke(collector: FlowCollector<Any?>) = collector.emit(block())
}

class x2_2(val context: CoroutineContext, val flow: StateFlow<*>, completion: Any?)

class w2(val producer: x2_2, val state: l1_2<Any?>, completion: Any?)

object v0_2 {
    @JvmStatic
    fun c(key1: Any?, key2: Any?, block: w2, composer: h_2) {}
}
