package com.app.tgtg.activities.tabmorestuff.settings.hiddenstores

import androidx.lifecycle.ViewModel
import androidx.lifecycle.MutableLiveData

/**
 * Holds the selected tab index; it starts at 0, the first tab.
 */
class HiddenStoresViewModel : ViewModel() {
    val selectedTabPosition = MutableLiveData(0)
}
