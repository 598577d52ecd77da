package analytics

import android.app.Application
import android.content.Context
import com.app.tgtg.model.remote.UserData
import timber.log.Timber

/** The app's tracking facade over the analytics and marketing services, on only with the user's consent. */
object Analytics {
    val instance: Analytics get() = this

    lateinit var appContext: Context

    var analyticsEnabled = false
        private set
    var marketingEnabled = false
        private set
    var initialized = false
        private set

    /** The user the tracked events are attributed to. */
    var userId: String? = null
        private set

    fun initialize(app: Application) {
        appContext = app.applicationContext
        initialized = true
    }

    fun enableAnalytics(context: Context) {
        analyticsEnabled = true
    }

    fun enableMarketing(context: Context) {
        marketingEnabled = true
    }

    /** An event handed to the tracking services, with its properties. */
    class Tracked(val event: AnalyticsEvent, val properties: Map<String, Any?>?)

    /** The latest events handed on (at most 100), oldest first. */
    val tracked = ArrayDeque<Tracked>()

    /** Hands the event on to the tracking services, only while the user allows analytics. */
    fun track(event: AnalyticsEvent, properties: Map<String, Any?>? = null) {
        if (!analyticsEnabled) return
        if (tracked.size == 100) tracked.removeFirst()
        tracked.addLast(Tracked(event, properties))
        Timber.d("track %s %s", event, properties)
    }

    fun trackWithProperty(event: AnalyticsEvent, key: String, value: String) = track(event, mapOf(key to value))

    fun trackEvent(event: AnalyticsEvent, properties: Map<String, Any?>? = null) = track(event, properties)

    fun update(user: UserData) {
        userId = user.userId
    }
}
