package com.app.tgtg.activities.main.fragments.browse.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.MutableLiveData
import com.app.tgtg.activities.filter.FiltersViewModel
import com.app.tgtg.model.remote.item.requests.ItemSearchRequest
import geo.LocalStore
import prefs.WidgetSettings
import repository.ItemRepository

/** The number of discover results for the filter being edited. */
class SearchViewModel(private val itemRepository: ItemRepository) : ViewModel() {
    val countLive = MutableLiveData<String>()

    /** The filter screens' view model, set by the activity that hosts both. */
    lateinit var filtersViewModel: FiltersViewModel

    /** Counts the items around the selected location that the edited filter keeps; a failure keeps the count. */
    suspend fun loadSearchCount() {
        val location = LocalStore.lastLatLng()
        itemRepository.search(
            ItemSearchRequest(
                location?.latitude, location?.longitude, WidgetSettings.radius(),
                filtersViewModel.filterSelection.preferences.searchFilter(), 0, 0
            )
        ).onSuccess { countLive.value = it.totalCount.toString() }
    }
}
