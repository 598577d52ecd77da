package event

/** A value for LiveData that its observers handle once, not again after a configuration change. */
class LiveEvent<T>(private val content: T) {
    private var handled = false

    fun getContentIfNotHandled(): T? = if (handled) null else content.also { handled = true }
}
