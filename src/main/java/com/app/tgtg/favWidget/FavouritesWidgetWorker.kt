package com.app.tgtg.favWidget

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import widgets.WidgetRefresher

/** The widgets' periodic refresh; its interval (one hour) is our choice, as the widgets' builder names none. */
class FavouritesWidgetWorker(context: Context, params: WorkerParameters) : Worker(context, params) {
    override fun doWork(): Result {
        WidgetRefresher.refreshAll(applicationContext)
        return Result.success()
    }
}
