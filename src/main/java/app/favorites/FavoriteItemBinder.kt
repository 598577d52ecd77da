package app.favorites

import com.app.tgtg.model.remote.item.response.Item
import databinding.ListItemViewBinding

/** One bound row: its item, its views and where its taps go. */
class FavoriteItemBinder(
    val item: Item,
    val binding: ListItemViewBinding,
    private val callback: ItemChangedCallback,
) {
    /** Flips the item's favourite flag and shows it; the callback sends it to the backend. */
    fun onFavoriteClick() {
        item.favorite = !item.favorite
        binding.favIcon.setFavoriteState(item.favorite, true)
        callback.onFavoriteClicked(item)
    }

    fun onItemClick() = callback.onItemClicked(item)
}
