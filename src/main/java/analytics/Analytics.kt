package analytics

import android.app.Application
import android.content.Context
import com.app.tgtg.model.remote.UserData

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

    fun update(user: UserData) {
        userId = user.userId
    }
}
