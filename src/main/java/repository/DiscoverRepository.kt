/*
 * Passes discover-list requests for one bucket straight to the backend API, with no caching or
 * change to type or paging.
 */
package repository

import api.TooGoodToGoApi
import com.app.tgtg.model.remote.discover.request.BucketFillerType
import com.app.tgtg.model.remote.discover.request.SingleBucketPaging

/** The discover lists from the backend. */
class DiscoverRepository(private val api: TooGoodToGoApi) {
    suspend fun fetchSingleBucket(type: BucketFillerType, paging: SingleBucketPaging) = api.fetchSingleBucket(type, paging)
}
