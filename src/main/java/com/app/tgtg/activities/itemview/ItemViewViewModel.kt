/*
 * Loads one item for a detail screen, publishes it with its loading, error and suggestion state
 * through LiveData, and sends analytics events about it. loadItem reads the item id from the saved
 * state and fetches the item near the last known location. It then caches and publishes the item,
 * judges whether it is ending soon, starts a suggestion fetch for unavailable items and schedules
 * a screen event; refresh simply reruns it. The saved-state keys item_id, openedFrom, fillerType,
 * isFromDeeplink, deeplinkParametersMap and deeplink_id carry the navigation inputs that both
 * loading and tracking read. soldOut and showNearbyStores follow the item and the suggestion list
 * without extra calls.
 */
package com.app.tgtg.activities.itemview

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import com.app.tgtg.model.remote.item.requests.SetFavoriteRequest
import com.app.tgtg.model.remote.item.response.Item
import kotlinx.coroutines.launch
import userdata.FilterSelection
import userdata.LocationRepository
import repository.EventRepository
import repository.ItemRepository
import repository.UserRepository
import analytics.Analytics
import analytics.AnalyticsEvent
import tracking.ImpressionSource
import utils.DateFormatter
import utils.ImpressionHelper
import utils.NetworkUtils

class ItemViewViewModel(
    private val itemRepository: ItemRepository,
    private val userRepository: UserRepository,
    private val tracker: Analytics,
    val savedStateHandle: SavedStateHandle,
    private val locationManager: LocationRepository,
    private val eventRepository: EventRepository,
    private val impressionHelper: ImpressionHelper,
    private val filtersRepository: FilterSelection
) : ViewModel() {

    /**
     * Builds a detail-surface impression in which source overrides the reported surface, then
     * hands it to the event repository; loadItem passes the openedFrom saved-state value here.
     */
    fun trackDetailImpression(item: Item, source: String?) {
        val impression = impressionHelper.buildImpression(
            item = item,
            impressionSource = ImpressionSource.DETAIL,
            impressionSurfaceOverride = source
        )
        eventRepository.track(impression)
    }

    private val _item = MutableLiveData<Item>()
    val item: LiveData<Item> get() = this._item
    private val _isLoading = MutableLiveData<Boolean>()
    val isLoading: LiveData<Boolean> get() = this._isLoading
    private val _loaded = MutableLiveData<Boolean>()
    val loaded: LiveData<Boolean> get() = this._loaded
    private val _isRefreshing = MutableLiveData<Boolean>()
    val isRefreshing: LiveData<Boolean> get() = this._isRefreshing
    private val _error = MutableLiveData<Boolean>()
    val error: LiveData<Boolean> get() = this._error
    private val _itemList = MutableLiveData<List<Item>>()
    val itemList: LiveData<List<Item>> get() = this._itemList
    /**
     * Set after the first successful load, so later reloads through refresh skip the detail
     * impression.
     */
    var itemLoaded: Boolean = false

    /**
     * In the shown code loadItem only ever sets isAvailableForOrder to false and isEndingSoon to
     * true; nothing here resets them.
     */
    var isAvailableForOrder = false
    var isExpanded = false
    var isEndingSoon = false
    var hasSuggestion = false

    /**
     * Runs from the start on each call, including through refresh. The loading flag is set before
     * the coroutine starts, so observers see it at once.
     */
    fun loadItem() {
        if (savedStateHandle.get<String>("item_id").isNullOrEmpty()) {
            _error.value = true
        }
        _isLoading.value = true

        viewModelScope.launch {
            try {
                val itemId =
                    savedStateHandle.get<String>("item_id") ?: return@launch
                // The last known location goes with the id to the fetch; getOrThrow turns a failed
                // result into an exception for the catch below.
                val loc = locationManager.fetchLastLatLng()
                val item = itemRepository.fetchItem(
                    itemId,
                    loc
                ).getOrThrow()
                itemRepository.cacheItem(
                    item
                )
                _item.value = item
                if (!itemLoaded) trackDetailImpression(item, savedStateHandle.get<String>("openedFrom"))

                // Ending soon means purchaseEnd is under one hour away but not yet reached. With
                // 30 minutes left, millisUntil gives 1,800,000, which lies between 0 and
                // 3,600,000, so the item is marked ending soon and not orderable. An end that has
                // already passed gives 0 or less and skips this.
                if (DateFormatter.millisUntil(item.purchaseEnd) < 3600000 && DateFormatter.millisUntil(
                        item.purchaseEnd
                    ) > 0
                ) {
                    isAvailableForOrder = false
                    isEndingSoon = true
                }
                itemLoaded = true
                _loaded.value = true
                // Loading is cleared before analytics and the suggestion fetch, so the screen can
                // show the item while those run.
                this@ItemViewViewModel._isLoading.value = false
                // Only the unavailable branch fetches suggestions.
                if (NetworkUtils.isAvailable(_item.value!!)) {
                    trackProductPresented(this@ItemViewViewModel, _item.value!!, isAvailable = true)
                } else {
                    // The suggestion fetch runs in its own coroutine, so tracking below does not
                    // wait for it. Only a non-empty result reaches _itemList, so showNearbyStores
                    // never gets false from it.
                    viewModelScope.launch {
                        userRepository.getSuggestions(_item.value!!)
                            .onSuccess {
                                if (it.itemList.isNotEmpty()) {
                                    _itemList.value = it.itemList
                                }
                            }

                    }
                    trackProductPresented(this@ItemViewViewModel, _item.value!!)
                }
                // The screen event fires later on the main looper and reads _item and the saved
                // state at that moment, not when it was scheduled.
                Handler(Looper.getMainLooper()).postDelayed(
                    {
                        trackItemScreen()
                    },
                    500
                ) // 500 ms delay
            } catch (e: Throwable) {
                this@ItemViewViewModel._isLoading.value = false
                // Cancellation is rethrown so the coroutine still ends as cancelled; loading is
                // cleared first in every case.
                if (e is kotlinx.coroutines.CancellationException) throw e

                // The flag depends only on whether a deeplink_id is present: true if it is, false
                // otherwise, which also clears a flag raised earlier in this call.
                _error.value = savedStateHandle.get<String>("deeplink_id") != null
            }

        }
    }


    companion object {
        /**
         * Sits in the companion yet takes the view model to reach its private tracker. Available
         * items send their item type with the event; unavailable ones send the event with no
         * properties.
         */
        private fun trackProductPresented(
            model: ItemViewViewModel,
            item: Item,
            isAvailable: Boolean = false
        ) {
            if (isAvailable) {
                model.tracker.track(
                    AnalyticsEvent.CORE_AVAILABLE_PRODUCT_PRESENTED,
                    mapOf(
                        Pair(
                            "Item_Type",
                            item.itemTypeForTrackingValue()
                        )
                    )
                )
            } else {
                model.tracker.track(
                    AnalyticsEvent.CORE_UNAVAILABLE_PRODUCT_PRESENTED
                )
            }
        }
    }

    /**
     * Does nothing until an item is loaded. Each missing value falls back to a fixed default such
     * as UNKNOWN, None, an empty string, false or none, so every property is present in the event.
     */
    fun trackItemScreen() {

        val item = _item.value
        if (item != null) {
            val params = hashMapOf<String, Any>()
            params["Available_Stock"] = item.itemsAvailable
            params["Packaging_Type"] = item.information.packagingOption.trackingName
            params["Item_Category"] = item.information.itemCategory ?: "UNKNOWN"
            params["Discover_Bucket"] = savedStateHandle.get<String>("fillerType") ?: "None"
            params["Has_Suggestion"] = hasSuggestion
            params["Opened_From"] = savedStateHandle.get<String>("openedFrom") ?: ""
            params["Opened_From_Deeplink"] = savedStateHandle.get<Boolean>("isFromDeeplink") ?: false
            params["deeplink_source"] = savedStateHandle.get<HashMap<String, String>>("deeplinkParametersMap")?.get("source") ?: "none"
            params["deeplink_campaign_id"] = savedStateHandle.get<HashMap<String, String>>("deeplinkParametersMap")?.get("campaign_id") ?: "none"
            // True when the pickup start is not in the past, false when there is no start.
            item.pickupInterval.intervalStart?.let {
                params["Future_Item"] =
                    !DateFormatter.isInPast(it)
            } ?: run {
                params["Future_Item"] = false
            }
            params["Item_Id"] = item.information.itemId ?: ""
            params["Store_Id"] = item.store.store_id ?: ""
            params["Item_Type"] = item.itemTypeForTrackingValue()

            tracker.track(AnalyticsEvent.SCREEN_ITEM, params)
        }
    }

    val trackingManager: Analytics get() = tracker
    val nearbyStores: LiveData<List<Item>> get() = itemList
    /**
     * Initializers run in declaration order, so item and itemList, declared above, already exist
     * when these mappings are built.
     */
    val soldOut: LiveData<Boolean> = item.map { !NetworkUtils.isAvailable(it) }
    val showNearbyStores: LiveData<Boolean> = itemList.map { it.isNotEmpty() }
    private val _showBottomStatus = MutableLiveData<Boolean>()
    val showBottomStatus: LiveData<Boolean> get() = _showBottomStatus
    val message: LiveData<String> = MutableLiveData()
    var bottomStatusVisible = false
    var needsRefresh = false

    fun refresh() = loadItem()

    /** Sends the negation of the item's flag; on success the item shows the new flag and the tooltip follows it. */
    suspend fun toggleFavorite(item: Item) {
        // The request asks for the opposite of the passed item's flag, but the published copy
        // takes the flag in the response. The copy is built from the argument, not from _item, and
        // a failure changes nothing.
        itemRepository.updateFavorite(item.information.itemId, SetFavoriteRequest(!item.favorite)).onSuccess {
            _item.value = item.copy(favorite = it.isFavorite)
            _showBottomStatus.value = it.isFavorite
        }
    }

    /**
     * Joins the item name and the store name with branch by a dash and offers the text through an
     * untitled system chooser; without a loaded item it returns silently.
     */
    fun shareItem(activity: Activity) {
        val item = _item.value ?: return
        val text = item.information.name + " - " + item.store.storeNameAndBranch
        val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
        activity.startActivity(Intent.createChooser(send, null))
    }
}
