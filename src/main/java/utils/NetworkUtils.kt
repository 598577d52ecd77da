package utils

import timber.log.Timber

object NetworkUtils {
    fun logException(tag: Any?, t: Throwable) {
        if (tag != null) Timber.tag(tag.toString())
        Timber.e(t)
    }
}
