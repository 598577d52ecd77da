package utils

import android.content.Context
import com.app.tgtg.R
import com.app.tgtg.model.remote.item.PickupInterval
import com.app.tgtg.model.remote.item.response.ItemState
import java.text.DateFormat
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

    private fun format(pattern: String, date: String?, zone: TimeZone = TimeZone.getDefault()): String =
        parse(date)?.let { SimpleDateFormat(pattern, Locale.getDefault()).apply { timeZone = zone }.format(it) }.orEmpty()

    /** "3 March"; empty without a date. */
    fun formatPickupDate(context: Context, date: String?): String = format("d MMMM", date)

    /** "3 Mar"; empty without a date. */
    fun formatDayAndMonth(context: Context, date: String?): String = format("d MMM", date)

    fun formatTime(context: Context, date: String?): String = formatTimeWithoutContext(date)

    fun formatTimeWithoutContext(date: String?): String = format("HH:mm", date)

    /** The time as the clocks of [zoneId] show it. */
    fun formatTimeInZone(date: String?, zoneId: String?): String = format("HH:mm", date, TimeZone.getTimeZone(zoneId))

    fun toEpochMillis(date: String?): Long = parseDate(date)

    /** "3 Mar 2025"; a missing or unparsable date throws [ParseException]. */
    fun formatDate(context: Context, date: String?): String =
        SimpleDateFormat("d MMM yyyy", Locale.getDefault()).format(parse(date) ?: throw ParseException("Unparsable date: $date", 0))

    /** "March 2025" for month 3 (1-12). */
    fun formatMonthYear(month: Int, year: Int): String =
        SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(java.util.GregorianCalendar(year, month - 1, 1).time)

    /** "Today", "Tomorrow" or the day and month of [date]. */
    fun formatPickupStart(context: Context, date: String?): String = when {
        date != null && isToday(date) -> context.getString(R.string.generic_collection_time_label_today)
        date != null && isTomorrow(date) -> context.getString(R.string.generic_collection_time_label_tomorrow)
        else -> formatDayAndMonth(context, date)
    }
    fun pickupText(context: Context, interval: PickupInterval, state: ItemState, shortText: Boolean): String =
        getPickupTimeDescription(context, interval, state, shortText)

    /** Whether the pickup text names the day of [date]: today or tomorrow. */
    fun isValidDate(date: String?): Boolean = date != null && (isToday(date) || isTomorrow(date))

    /** The day of [millis] in the device's medium date style. */
    fun formatDate(millis: Long): String = DateFormat.getDateInstance(DateFormat.MEDIUM).format(millis)

    fun formatInterval(context: Context, pickupInterval: PickupInterval): String = getPickupIntervalText(context, pickupInterval)

    fun formatPickupTime(context: Context, pickupInterval: PickupInterval, itemState: ItemState, shortText: Boolean): String =
        getPickupTimeDescription(context, pickupInterval, itemState, shortText)

    fun isUpcoming(date: String?): Boolean = isValidDate(date)
}
