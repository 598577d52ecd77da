package events

/** A value for LiveData that its observers handle once, not again after a configuration change. */
class Event<T>(private val content: T) {
    private var handled = false

    fun getContentIfNotHandled(): T? = if (handled) null else content.also { handled = true }
}
