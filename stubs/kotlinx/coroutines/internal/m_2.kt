// Stand-in for kotlinx.coroutines' main dispatcher loader (internal) under its shrunk name.
package kotlinx.coroutines.internal

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers

class m_2 {
    fun H0(): CoroutineContext = Dispatchers.Main.immediate

    companion object {
        @JvmField
        val a = m_2()
    }
}
