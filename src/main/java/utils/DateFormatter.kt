package utils

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

/** Reads and writes the backend's times: ISO-8601 UTC strings such as "2025-03-01T16:00:00Z". */
object DateFormatter {
    private fun isoFormat() = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US).apply {
        timeZone = TimeZone.getTimeZone("UTC")
    }

    /** The time in epoch milliseconds; 0 when [date] is missing or unparsable. */
    fun parseDate(date: String?): Long = try {
        date?.let { isoFormat().parse(it)?.time } ?: 0L
    } catch (e: ParseException) {
        0L
    }
}
