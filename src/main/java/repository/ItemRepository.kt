/*
 * Forwards item, favourite, store and search calls to the backend and keeps shown items in an
 * in-memory ItemStoreImpl. The store's loader fetches the favourites and throws when that request
 * fails. Items reach the store only through cacheItem, and getCachedItem reads them back.
 */
package repository

import api.TooGoodToGoApi
import com.app.tgtg.model.remote.item.LatLngInfo
import com.app.tgtg.model.remote.item.requests.ItemSearchRequest
import com.app.tgtg.model.remote.item.requests.SetFavoriteRequest
import com.app.tgtg.model.remote.item.response.Item
import kotlinx.coroutines.runBlocking
import userdata.ItemStore
import userdata.ItemStoreImpl

/** Items from the backend, and the last ones shown. */
class ItemRepository(private val api: TooGoodToGoApi) {
    /** The items kept on the device; its loader fetches the favourites. */
    val store: ItemStore = ItemStoreImpl { api.getFavorites().getOrThrow().items.orEmpty() }

    suspend fun fetchItem(itemId: String, location: LatLngInfo?): Result<Item> = api.getItem(itemId, location)

    suspend fun cacheItem(item: Item) = store.saveItem(item)

    /**
     * Blocks the calling thread until the store's lock is free, then returns the first kept item
     * with an equal id, or null when none matches.
     */
    fun getCachedItem(itemId: String?): Item? = runBlocking { store.getFavorite() }.find { it.information.itemId == itemId }

    suspend fun updateFavorite(itemId: String?, request: SetFavoriteRequest) = api.setFavorite(itemId, request)

    suspend fun fetchStore(storeId: String) = api.getStore(storeId)

    suspend fun search(request: ItemSearchRequest) = api.searchItems(request)
}
