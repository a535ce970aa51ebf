/*
 * Restores today's upload count from the replay storage's "upload-history" preference when the
 * object is built. The stored text is split at the first "|" into a date and a count. The date is
 * kept as lastUploadDate whether or not it matches today, while the count is read only when the
 * date equals today's formatted date.
 */
package norlavo

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Tracks per-day upload counts for replay events. */
internal class UploadHistory(
    internal val limit: Int,
    internal val storage: ReplaySequenceStorage,
    internal val logger: LoggerWrapper,
) {
    var enabled: Boolean = true
    internal var uploadCount: Int = 0
    internal var lastUploadDate: String = ""

    init {
        val date = DATE_FORMAT.format(Date())
        // Stored as "<date>|<count>"; the count is only restored for the current day.
        val history = storage.prefs.getString("upload-history", null)
        if (history != null) {
            val parts = history.split("\\|".toRegex(), 2)
            if (parts.isNotEmpty()) {
                lastUploadDate = parts[0]
            }
            // For example, "<today>|7" restores 7 and "<today>|x" restores 0. An older date, or
            // text without "|", leaves the count at 0.
            if (lastUploadDate == date && parts.size > 1) {
                uploadCount = try {
                    parts[1].toInt()
                } catch (exception: NumberFormatException) {
                    0
                }
            }
        }
    }

    companion object {
        internal val DATE_FORMAT = SimpleDateFormat(
            "yyyy-MM-dd",
            Locale.US,
        )
    }
}
