package favourites

import com.app.tgtg.model.remote.item.response.Item

/** What one widget update found; WidgetUpdater draws it. */
sealed class WidgetState {
    object LoggedOut : WidgetState()
    object Business : WidgetState()

    /** Offline with nothing cached. */
    object Empty : WidgetState()
    object NoFavourites : WidgetState()
    object Error : WidgetState()
    class Favourites(val currentTime: String?, val items: List<Item>?) : WidgetState()
    class Message(val text: String) : WidgetState()
}
