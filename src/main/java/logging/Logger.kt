package logging

import timber.log.Timber

/** The app's log, written through the planted Timber trees. */
object Logger {
    val instance: Logger get() = this

    fun log(msg: String) = Timber.i(msg)

    fun debug(msg: String) = Timber.d(msg)

    fun error(msg: String) = Timber.e(msg)

    fun error(t: Throwable) = Timber.e(t)

    fun warning(tag: String, msg: String) = Timber.tag(tag).w(msg)
}
