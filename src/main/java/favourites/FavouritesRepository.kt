package favourites

import api.TooGoodToGoApi

/** The favourites the widgets show. */
object FavouritesRepository {
    suspend fun fetchFavourites() = TooGoodToGoApi.instance.getFavorites()
}
