/*
 * Sends the item's current favorite flag for its item id to the item repository; only a successful
 * update marks the widget settings to refresh. A failure changes nothing here.
 */
package app.favorites

import com.app.tgtg.activities.main.fragments.favorites.FragmentFavoritesViewModel
import com.app.tgtg.model.remote.item.requests.SetFavoriteRequest
import com.app.tgtg.model.remote.item.response.Item

import prefs.WidgetSettings

internal suspend fun setFavorite(
    viewModel: FragmentFavoritesViewModel,
    item: Item,
) {
    viewModel.itemRepository.updateFavorite(
        itemId = item.information.itemId,
        request = SetFavoriteRequest(item.favorite),
    ).onSuccess {
        WidgetSettings.setShouldRefresh(true)
    }
}
