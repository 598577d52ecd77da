package insets

import listener.ListenerWrapper

/** Hands the window's insets to its listeners; a listener added later gets the last insets at once. */
class InsetsHost {
    private val listeners = ArrayList<ListenerWrapper>()
    var margins: Margins? = null
        private set

    fun addListener(listener: ListenerWrapper) {
        listeners += listener
        margins?.let(listener::onInsets)
    }

    fun removeListener(listener: ListenerWrapper) = listeners.removeAll { it == listener }

    fun dispatch(margins: Margins) {
        this.margins = margins
        listeners.forEach { it.onInsets(margins) }
    }
}
