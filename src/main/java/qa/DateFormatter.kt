package qa

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Timestamps for the bridge's log messages to JS.
 */
object DateFormatter {
    /**
     * A new formatter is made on every call because SimpleDateFormat is not thread-safe. It uses
     * the device time zone.
     */
    fun format(date: Date): String = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(date)
}
