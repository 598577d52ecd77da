package com.app.tgtg.activities.tabmorestuff.impact.co2esaved

import java.net.UnknownHostException
import event.LiveEvent
import network.RequestException
import prefs.WidgetSettings
import state.ErrorState

/** Loads the user's impact: the total and the content on success, kept for later; else the error. */
suspend fun loadCo2eData(vm: Co2eSavedViewModel) {
    vm.repository.getMePage().onSuccess {
        WidgetSettings.setImpact(it.impact)
        vm.savedCo2e.value = it.impact.co2eSaved
        vm.contentState.value = LiveEvent(it.impact)
    }.onFailure {
        vm.errorEvent.value = LiveEvent(
            when (it) {
                is RequestException -> ErrorState.RequestError
                is UnknownHostException -> ErrorState.NoConnection
                else -> ErrorState.Generic
            }
        )
    }
    vm.loadingState.value = false
}
