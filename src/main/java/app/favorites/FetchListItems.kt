/*
 * Loads one page of the favorites bucket through the view model's repository and writes the
 * outcome into the view model's live data. A successful reply sets the last-page flag, the
 * first-page availability flag, the mapped rows and the title. A failed reply is mapped to an
 * ErrorState event. Both paths, and any throw from the fetch itself, end by clearing isLoading and
 * loadingState, while coroutine cancellation is thrown back up.
 */
package app.favorites

import adapters.SectionItem
import adapters.SectionedListAdapter

import com.app.tgtg.activities.main.fragments.favorites.FragmentFavoritesViewModel
import com.app.tgtg.model.remote.discover.request.BucketFillerType
import com.app.tgtg.model.remote.discover.request.SingleBucketPaging

import event.LiveEvent

import java.net.UnknownHostException

import kotlin.coroutines.cancellation.CancellationException

import logging.Logger

import network.RequestException

import state.ErrorState

import utils.NetworkUtils

internal suspend fun fetchListItems(viewModel: FragmentFavoritesViewModel, pageOffSet: Int) {
    try {
        viewModel.discoverRepository.fetchSingleBucket(
            BucketFillerType("Favorites"),
            SingleBucketPaging(offset = pageOffSet, pageSize = viewModel.pageSize)
        ).onSuccess { response ->
            val bucket = response.bucket
            Logger.instance.debug("bucket:   $bucket")
            val items = bucket.items

            items?.let {
                // Fewer rows than a full page ends paging: with pageSize 20, a reply of 12 items
                // sets isLastPage even when currentPage is still below maxPage.
                viewModel.isLastPage = items.size < viewModel.pageSize || viewModel.currentPage > viewModel.maxPage
                if (viewModel.currentPage == 0) {
                    // Only page 0 sets this flag, to whether any row passes
                    // NetworkUtils.isAvailable, so later pages never overwrite it.
                    viewModel.hasAvailableItems.postValue(items.any { NetworkUtils.isAvailable(it) })
                }
                viewModel.listItems.postValue(LiveEvent(items.map { item -> SectionItem(item, SectionedListAdapter.TYPE_SECTION) }))
            }
            bucket.title?.let { viewModel.bucketTitle.postValue(it) }

            viewModel.isLoading = false
            viewModel.loadingState.postValue(false)
        }.onFailure { error ->
            if (error is CancellationException) throw error
            viewModel.errorEvent.postValue(
                when (error) {
                    is RequestException -> LiveEvent(ErrorState.RequestError)
                    is UnknownHostException -> LiveEvent(ErrorState.NoConnection)
                    else -> LiveEvent(ErrorState.Generic)
                }
            )
            viewModel.isLoading = false
            viewModel.loadingState.postValue(false)
        }
    } catch (exception: Throwable) {
        viewModel.isLoading = false
        viewModel.loadingState.postValue(false)
        // Flags are cleared before the rethrow so a cancelled load doesn't leave loadingState at
        // true.
        if (exception is CancellationException) throw exception
        viewModel.errorEvent.postValue(
            when (exception) {
                is RequestException -> LiveEvent(ErrorState.RequestError)
                is UnknownHostException -> LiveEvent(ErrorState.NoConnection)
                else -> LiveEvent(ErrorState.Generic)
            }
        )
    }
}
