// Stand-in for lifecycle-viewmodel-ktx's CloseableCoroutineScope (internal) under its shrunk name.
package androidx.lifecycle

import java.io.Closeable
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

class d_2(context: CoroutineContext) : Closeable, CoroutineScope {
    override val coroutineContext = context

    override fun close() = coroutineContext.cancel()
}
