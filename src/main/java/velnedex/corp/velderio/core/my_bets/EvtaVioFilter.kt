package velnedex.corp.velderio.core.my_bets

import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.UiStringKey
import java.text.DateFormat
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * The time range My Bets history (and the casino and transaction histories) is shown for: no
 * range at all, one of the preset periods, a custom range picked on the calendar, or one day.
 * Times are epoch milliseconds; -1 marks an absent bound.
 */
sealed interface EvtaVioFilter {
    /** Key under which the data loaded for this filter is kept. */
    val id: String

    fun getFromTime(): Long

    fun getToTime(): Long

    fun getStartTime(): Long = getFromTime()

    fun getEndTime(): Long = getToTime()

    fun getDateFrom(): Long = getFromTime()

    fun getDateTo(): Long = getToTime()

    fun rangeStart(): Long = getFromTime()

    fun rangeEnd(): Long = getToTime()

    val startDate: Long get() = getFromTime()

    val endDate: Long get() = getToTime()

    /** A filter that has its own label text. */
    interface Localized {
        fun localize(context: ClientContext): String
    }

    /** No time range: everything the server returns. */
    object Default : EvtaVioFilter {
        override val id: String = "default"

        override fun getFromTime(): Long = -1L

        override fun getToTime(): Long = -1L
    }

    /**
     * The preset periods, each ending now and starting at the beginning of the day daysBack days
     * ago (0 = today).
     */
    enum class TimeFilter(private val daysBack: Int) : EvtaVioFilter, Localized {
        TODAY(0),
        LAST_7_DAYS(7),
        LAST_30_DAYS(30),
        LAST_90_DAYS(90);

        override val id: String get() = name

        fun fromMillis(): Long {
            val calendar = Calendar.getInstance()
            calendar.add(Calendar.DAY_OF_YEAR, -daysBack)
            calendar.set(Calendar.HOUR_OF_DAY, 0)
            calendar.set(Calendar.MINUTE, 0)
            calendar.set(Calendar.SECOND, 0)
            calendar.set(Calendar.MILLISECOND, 0)
            return calendar.timeInMillis
        }

        fun toMillis(): Long = System.currentTimeMillis()

        override fun getFromTime(): Long = fromMillis()

        override fun getToTime(): Long = toMillis()

        fun label(context: ClientContext): String =
            if (this == TODAY) context.textProvider.getEnumText(UiStringKey.TODAY)
            else context.textProvider.getEnumText(UiStringKey.CALENDAR_LAST_DAYS).replace("{days}", daysBack.toString())

        override fun localize(context: ClientContext): String = label(context)
    }

    /** A range picked on the calendar; empty (-1, -1) until setRange is called. */
    class CustomRange : EvtaVioFilter {
        private var from: Long = -1L
        private var to: Long = -1L

        override val id: String get() = "custom_${from}_$to"

        fun setRange(from: Long, to: Long) {
            this.from = from
            this.to = to
        }

        override fun getFromTime(): Long = from

        override fun getToTime(): Long = to
    }

    /** One calendar day, from its start for a full day. */
    class SingleDay(private val dayStart: Long) : EvtaVioFilter {
        override val id: String get() = "day_$dayStart"

        override fun getFromTime(): Long = dayStart

        override fun getToTime(): Long = dayStart + TimeUnit.DAYS.toMillis(1) - 1
    }

    companion object {
        /** The filter a history screen starts with: the first preset period. */
        @JvmStatic
        fun defaultFilter(context: ClientContext): EvtaVioFilter = TimeFilter.entries.first()

        @JvmStatic
        fun create(context: ClientContext): EvtaVioFilter = defaultFilter(context)

        /** "from - to" in the device's medium date format. */
        @JvmStatic
        fun formatRange(from: Long, to: Long): String {
            val format = DateFormat.getDateInstance(DateFormat.MEDIUM)
            return format.format(Date(from)) + " - " + format.format(Date(to))
        }

        @JvmStatic
        fun label(from: Long, to: Long): String = formatRange(from, to)
    }
}
