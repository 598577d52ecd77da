package analytics

import com.app.tgtg.model.remote.UserData

/** The app's tracking facade. */
object Analytics {
    val instance: Analytics get() = this

    /** The user the tracked events are attributed to. */
    var userId: String? = null
        private set

    fun update(user: UserData) {
        userId = user.userId
    }
}
