package com.app.tgtg.activities.filter

import analytics.Analytics
import analytics.AnalyticsEvent
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import events.Event
import model.FilterPreferences
import app.prefs.FilterPreferences as FilterStore

/** The filter being edited in the filter screens (kept while they are closed), the applied one, and their events. */
class FiltersViewModel : ViewModel() {
    val analytics = Analytics
    val tracker = Analytics

    var filterSelection = FilterSelection(FilterStore.loadFilter())
        private set
    val state get() = filterSelection
    val filterState = FilterState()

    val timeRange = MutableLiveData<FilterPreferences>()
    val collectionDays = MutableLiveData<FilterPreferences>()
    val soldOut = MutableLiveData<FilterPreferences>()
    val foodTypes = MutableLiveData<FilterPreferences>()
    val dietary = MutableLiveData<FilterPreferences>()
    val filtersLiveData = lazy { soldOut }
    val filtersApplied = MutableLiveData<Event<Unit>>()

    /** The live data get the cleared preferences too, as a sheet that opens later is given their last value. */
    fun clearAllFilters() = FilterSelection(FilterPreferences()).also { cleared ->
        filterSelection = cleared
        listOf(timeRange, collectionDays, soldOut, foodTypes, dietary).forEach { it.value = cleared.preferences }
    }

    /** Tracks [action]; "show results" (applied, with ACTION_FILTER_ENABLED) saves the selection as the applied filter. */
    fun filterAction(filterApplied: Boolean, action: AnalyticsEvent, queries: MutableMap<String, Any>) {
        analytics.trackEvent(action, queries)
        if (filterApplied && action == AnalyticsEvent.ACTION_FILTER_ENABLED) {
            FilterStore.saveFilter(filterState.editedFilter)
            filterState.applyFilter(FilterStore.loadFilter())
            filtersApplied.value = Event(Unit)
        }
    }

    inner class FilterState {
        val editedFilter get() = filterSelection.preferences
        var appliedFilter = FilterStore.loadFilter()
            private set

        fun applyFilter(filter: FilterPreferences) {
            appliedFilter = filter
        }
    }
}

/** The filter being edited, its analytics properties and the defaults each opening restores. */
class FilterSelection(val preferences: FilterPreferences) {
    val analyticsData: Map<String, Any> = mutableMapOf()
    val defaults = FilterPreferences()
}
