package repository

import api.TooGoodToGoApi
import com.app.tgtg.model.remote.item.response.Item
import com.app.tgtg.model.remote.item.response.SuggestionsResponse
import geo.LocalStore

/** The signed-in user's data and what the backend offers them. */
class UserRepository(private val api: TooGoodToGoApi) {
    /** Items of other stores near the user, for an item that can't be reserved. */
    suspend fun getSuggestions(item: Item): Result<SuggestionsResponse> =
        api.getSuggestions(item.information.itemId, LocalStore.lastLatLng())
}
