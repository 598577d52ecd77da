package app.favorites

import com.app.tgtg.model.remote.item.response.Item

/** What a favourites row reports: the row or its heart was tapped. */
interface ItemChangedCallback {
    fun onItemClicked(item: Item)

    fun onFavoriteClicked(item: Item)
}
