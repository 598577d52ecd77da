package widgetstate

import com.app.tgtg.model.remote.item.response.Item

/** What the favourites widget shows. */
sealed class FavouritesWidgetState {
    object Loading : FavouritesWidgetState()

    /** The first favourites available now; [lastUpdated] is the server time of the list. */
    class Content(val items: List<Item>?, val lastUpdated: String?) : FavouritesWidgetState()

    object NothingAvailable : FavouritesWidgetState()
    object NoFavourites : FavouritesWidgetState()
    object NoUser : FavouritesWidgetState()
    object NoInternet : FavouritesWidgetState()
    object MyStoreUser : FavouritesWidgetState()
}
