package com.app.tgtg.activities.main.fragments.browse

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.prefs.FilterPreferences
import com.app.tgtg.model.remote.item.requests.ItemSearchRequest
import com.app.tgtg.model.remote.item.requests.SearchFilter
import com.app.tgtg.model.remote.item.response.Item
import geo.LocalStore
import kotlinx.coroutines.launch
import prefs.WidgetSettings
import repository.ItemRepository
import ui.MainScreenStarter

/** The discover list: the items around the selected location, within the radius and the applied filter. */
class BrowseViewModel(private val itemRepository: ItemRepository, private val savedStateHandle: SavedStateHandle) :
    ViewModel() {
    /** The applied filter, as the filter screens saved it. */
    val filter: SearchFilter get() = FilterPreferences.loadFilter().searchFilter()

    private val mutableItems = MutableLiveData<List<Item>>()
    val items: LiveData<List<Item>> = mutableItems

    /** Loads the first page; a failure keeps the list shown. */
    fun load() = viewModelScope.launch {
        val location = LocalStore.lastLatLng()
        val storeIds = savedStateHandle.get<ArrayList<String>>(MainScreenStarter.EXTRA_STORE_IDS)
        itemRepository.search(
            ItemSearchRequest(
                location?.latitude, location?.longitude, WidgetSettings.radius(),
                if (storeIds == null) filter else filter.copy(storeIds = storeIds), 0, PAGE_SIZE
            )
        ).onSuccess { mutableItems.value = it.items }
    }

    companion object {
        const val PAGE_SIZE = 20
    }
}
