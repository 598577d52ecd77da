/*
 * Fills RemoteViews for the favourites widget and makes the PendingIntents its views fire: item
 * slots open the item screen, action buttons broadcast to the provider, and other taps open
 * MainActivity on a tab. Each kind gets its own request code, because PendingIntents with equal
 * intents and request codes are shared and their extras overwritten.
 */
package widgetutil

import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.RemoteViews
import com.app.tgtg.R
import com.app.tgtg.activities.itemview.ItemViewActivity
import com.app.tgtg.activities.main.MainActivity
import com.app.tgtg.model.remote.item.response.Item
import java.text.SimpleDateFormat
import java.util.Locale
import utils.DateFormatter

/** Binds the favourites widget's views and builds the intents behind its buttons. */
object FavouritesWidgetHelper {
    /**
     * FLAG_UPDATE_CURRENT lets a reused PendingIntent take the newest extras; FLAG_IMMUTABLE stops
     * whoever fires it from changing them.
     */
    private const val FLAGS = PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE

    /** The provider that handles the widget's actions and refreshes every widget. */
    const val PROVIDER = "com.app.tgtg.favWidget.FavouritesLargeWidget"

    /** Fills one item slot; with no [item] the slot is hidden and its [emptyId] placeholder shown. */
    fun bindItem(
        context: Context,
        views: RemoteViews,
        item: Item?,
        coverId: Int,
        logoId: Int,
        storeNameId: Int,
        itemNameId: Int,
        pickupTimeId: Int,
        pickupDayId: Int,
        slotId: Int,
        emptyId: Int?
    ) {
        // Visibility is set before the null check, so an empty slot is hidden even if it showed an
        // item earlier.
        views.setViewVisibility(slotId, if (item == null) View.GONE else View.VISIBLE)
        emptyId?.let { views.setViewVisibility(it, if (item == null) View.VISIBLE else View.GONE) }
        item ?: return
        views.setTextViewText(storeNameId, item.store.storeNameAndBranch)
        views.setTextViewText(itemNameId, item.information.name)
        views.setTextViewText(pickupTimeId, DateFormatter.getPickupIntervalText(context, item.pickupInterval))
        val start = item.pickupInterval.intervalStart
        views.setTextViewText(pickupDayId, when {
            // With no interval start the day label is blank; today and tomorrow get fixed words,
            // any other day its formatted label.
            start == null -> ""
            DateFormatter.isToday(start) -> context.getString(R.string.generic_collection_time_label_today)
            DateFormatter.isTomorrow(start) -> context.getString(R.string.generic_collection_time_label_tomorrow)
            else -> DateFormatter.getDayLabel(context, start)
        })
        val open = Intent(context, ItemViewActivity::class.java)
            .putExtra("item_id", item.information.itemId)
            .putExtra("openedFrom", "Widget")
        // slotId doubles as request code, so each slot keeps its own item id extra.
        views.setOnClickPendingIntent(slotId, PendingIntent.getActivity(context, slotId, open, FLAGS))
    }

    fun setLastUpdated(context: Context, views: RemoteViews, viewId: Int, lastUpdated: String?) {
        val millis = DateFormatter.parseDate(lastUpdated)
        // A parse result of 0 is treated as no time and fills the string with empty text;
        // otherwise the local 24-hour time is used, such as 14:05.
        val time = if (millis == 0L) "" else SimpleDateFormat("HH:mm", Locale.getDefault()).format(millis)
        views.setTextViewText(viewId, context.getString(R.string.fav_widget_last_updated, time))
    }

    /** A broadcast of [action] to the widget provider. */
    fun actionPendingIntent(context: Context, action: String): PendingIntent =
        PendingIntent.getBroadcast(
            context, action.hashCode(), Intent(action).setComponent(ComponentName(context.packageName, PROVIDER)), FLAGS
        )

    /** Opens the app on the favourites tab. */
    fun widgetClickPendingIntent(context: Context): PendingIntent = mainScreen(context, MainActivity.Tab.FAVOURITES)

    /** Opens the app, which asks a signed-out user to sign in. */
    fun errorButtonPendingIntent(context: Context): PendingIntent = mainScreen(context, MainActivity.Tab.DISCOVER)

    private fun mainScreen(context: Context, tab: MainActivity.Tab): PendingIntent {
        val intent = Intent(context, MainActivity::class.java).putExtra(MainActivity.EXTRA_TAB, tab.name)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        // NEW_TASK is required to start an activity from outside one, and CLEAR_TASK restarts the
        // app's task; tab.ordinal keeps the two tabs' intents apart.
        return PendingIntent.getActivity(context, tab.ordinal, intent, FLAGS)
    }
}
