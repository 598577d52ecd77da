package com.app.tgtg.activities.tabmorestuff.settings.hiddenstores

import androidx.lifecycle.ViewModel
import androidx.lifecycle.w_2

class HiddenStoresViewModel : ViewModel() {
    val selectedTabPosition = w_2(0)
}
