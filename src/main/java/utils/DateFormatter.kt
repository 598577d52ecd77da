package utils

import android.content.Context
import com.app.tgtg.R
import com.app.tgtg.model.remote.item.PickupInterval
import com.app.tgtg.model.remote.item.response.ItemState
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

/** Reads the backend's times (ISO-8601 UTC, "2025-03-01T16:00:00Z") and writes them in the device's zone. */
object DateFormatter {
    private fun parse(date: String?): Long? = try {
        date?.let {
            SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US)
                .apply { timeZone = TimeZone.getTimeZone("UTC") }.parse(it)?.time
        }
    } catch (e: ParseException) {
        null
    }

    /** The time in epoch milliseconds; 0 when [date] is missing or unparsable. */
    fun parseDate(date: String?): Long = parse(date) ?: 0L

    private fun day(millis: Long) = SimpleDateFormat("yyyyMMdd", Locale.US).format(millis)

    private fun time(millis: Long) = SimpleDateFormat("HH:mm", Locale.getDefault()).format(millis)

    /** Milliseconds from now to [date]; 0 when there is none. */
    fun millisUntil(date: String?): Long = parse(date)?.let { it - System.currentTimeMillis() } ?: 0

    fun isInPast(date: String): Boolean = parse(date)?.let { it < System.currentTimeMillis() } ?: false

    fun isInFuture(date: String?): Boolean = parse(date)?.let { it > System.currentTimeMillis() } ?: false

    fun isToday(date: String): Boolean = parse(date)?.let { day(it) == day(System.currentTimeMillis()) } ?: false

    fun isTomorrow(date: String): Boolean =
        parse(date)?.let { day(it) == day(System.currentTimeMillis() + 24 * 3600 * 1000) } ?: false

    fun getDayLabel(context: Context, date: String): String =
        parse(date)?.let { SimpleDateFormat("EEEE", Locale.getDefault()).format(it) }.orEmpty()

    /** "16:00 - 16:30" in the device's zone. */
    fun getPickupIntervalText(context: Context, interval: PickupInterval): String {
        val start = parse(interval.intervalStart) ?: return ""
        val end = parse(interval.intervalEnd) ?: return ""
        return time(start) + " - " + time(end)
    }

    /** The pickup day and time as one phrase, or "closed" when there is no pickup. */
    fun getPickupTimeDescription(context: Context, interval: PickupInterval, state: ItemState, shortText: Boolean): String {
        val start = interval.intervalStart
        if (state == ItemState.INACTIVE_TODAY || start == null || interval.intervalEnd == null)
            return context.getString(R.string.store_item_label_closed)
        val day = when {
            isToday(start) -> context.getString(R.string.generic_collection_time_label_today)
            isTomorrow(start) -> context.getString(R.string.generic_collection_time_label_tomorrow)
            else -> getDayLabel(context, start)
        }
        return day + " " + getPickupIntervalText(context, interval)
    }

    fun formatInterval(context: Context, pickupInterval: PickupInterval): String = getPickupIntervalText(context, pickupInterval)

    fun formatPickupTime(context: Context, pickupInterval: PickupInterval, itemState: ItemState, shortText: Boolean): String =
        getPickupTimeDescription(context, pickupInterval, itemState, shortText)

    /** Whether [date] is today or tomorrow, the window the lists show without a date. */
    fun isUpcoming(date: String?): Boolean = date != null && (isToday(date) || isTomorrow(date))

    /** "3 Mar" */
    fun formatDate(millis: Long): String = SimpleDateFormat("d MMM", Locale.getDefault()).format(millis)
}
