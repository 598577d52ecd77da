package repository

import api.TooGoodToGoApi
import com.app.tgtg.model.remote.item.LatLngInfo
import com.app.tgtg.model.remote.item.requests.ItemSearchRequest
import com.app.tgtg.model.remote.item.requests.SetFavoriteRequest
import com.app.tgtg.model.remote.item.response.Item

/** Items from the backend, and the last ones shown. */
class ItemRepository(private val api: TooGoodToGoApi) {
    private val cache = HashMap<String?, Item>()

    suspend fun fetchItem(itemId: String, location: LatLngInfo?): Result<Item> = api.getItem(itemId, location)

    fun cacheItem(item: Item) {
        cache[item.information.itemId] = item
    }

    fun getCachedItem(itemId: String?): Item? = cache[itemId]

    suspend fun updateFavorite(itemId: String?, request: SetFavoriteRequest) = api.setFavorite(itemId, request)

    suspend fun fetchStore(storeId: String) = api.getStore(storeId)

    suspend fun search(request: ItemSearchRequest) = api.searchItems(request)
}
