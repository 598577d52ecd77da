package listener

import insets.FunctionWrapper
import insets.Margins

/** An insets listener of the main screen. */
class ListenerWrapper(private val fn: FunctionWrapper) {
    fun onInsets(margins: Margins) = fn(margins)
}
