package com.app.tgtg.activities.main.fragments.favorites

import adapters.SectionItem
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.MutableLiveData
import app.favorites.fetchListItems
import app.favorites.setFavorite
import com.app.tgtg.model.remote.item.response.Item
import event.LiveEvent
import kotlinx.coroutines.launch
import repository.DiscoverRepository
import repository.ItemRepository
import state.ErrorState

/** The favourites tab: pages of the user's favourites and the heart taps on them. */
class FragmentFavoritesViewModel(val discoverRepository: DiscoverRepository, val itemRepository: ItemRepository) : ViewModel() {
    val pageSize = 20

    /** The pages shown so far; the fragment counts each page it adds. */
    var currentPage = 0

    /** Paging stops after this page number, however full the pages are. */
    val maxPage = 10
    var isLastPage = false
    var isLoading = false

    val hasAvailableItems = MutableLiveData<Boolean>()
    val listItems = MutableLiveData<LiveEvent<List<SectionItem<Item>>>>()
    val bucketTitle = MutableLiveData<String>()
    val loadingState = MutableLiveData<Boolean>()
    val errorEvent = MutableLiveData<LiveEvent<ErrorState>>()

    /** Loads the next page unless one is loading or the last one is in. */
    fun loadNextPage() {
        if (isLoading || isLastPage) return
        isLoading = true
        loadingState.value = true
        viewModelScope.launch { fetchListItems(this@FragmentFavoritesViewModel, currentPage * pageSize) }
    }

    fun setFavorite(item: Item) {
        viewModelScope.launch { setFavorite(this@FragmentFavoritesViewModel, item) }
    }
}
