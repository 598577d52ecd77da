/*
 * Sends an update broadcast to each favourites widget provider that has widgets placed, so that
 * provider redraws them.
 */
package widgets

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import com.app.tgtg.favWidget.FavouritesLargeWidget
import com.app.tgtg.favWidget.FavouritesSmallWidget

/** Asks every placed favourites widget to update. */
object WidgetRefresher {
    fun refreshAll(context: Context?) {
        // A null context does nothing.
        context ?: return
        val manager = AppWidgetManager.getInstance(context)
        for (provider in listOf(FavouritesLargeWidget::class.java, FavouritesSmallWidget::class.java)) {
            val ids = manager.getAppWidgetIds(ComponentName(context, provider))
            // A provider with no placed widgets gets no broadcast.
            if (ids.isEmpty()) continue
            // The intent names the provider class and carries its widget ids, which
            // AppWidgetProvider reads for an update.
            context.sendBroadcast(
                Intent(context, provider).setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                    .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids)
            )
        }
    }
}
