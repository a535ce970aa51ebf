/*
 * Draws one month as a seven-column grid of day numbers under a row of weekday initials, and turns
 * taps and drags into a date range. Each touch is mapped to a day by dayAt, and select stores the
 * range, redraws and tells the listener. A first tap stores only the start day, which is drawn
 * highlighted until a second tap completes the range. All stored days are normalised to midnight,
 * so days are compared by their millisecond values. setDisplayedMonth and showMonthPicker change
 * the month shown, and setSelectedRange sets a range from outside without notifying the listener.
 */
package ui

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Month grid for picking a date range. Days outside the available bounds can't be picked. A tap
 * starts a range and a second tap ends it; dragging from one day to another picks the whole range
 * in one gesture, which is reported through isRangeConfirmed.
 */
@SuppressLint("ViewConstructor")
class CalendarView(
    context: Context,
    displayedMonth: Calendar,
    private val availableFrom: Calendar,
    private val availableTo: Calendar,
    private val listener: OnRangeSelectedListener?,
) : View(context) {

    interface OnRangeSelectedListener {
        fun onRangeSelected(from: Calendar?, to: Calendar?)
    }

    var calendarSelectedRangeFrom: Calendar? = null
        private set
    var calendarSelectedRangeTo: Calendar? = null
        private set

    /** True when the current range was picked by dragging across the days. */
    var isRangeConfirmed: Boolean = false
        private set

    /**
     * The first day of the displayed month at midnight; the grid and the hit testing both count
     * from it.
     */
    private val month: Calendar = startOfDay(displayedMonth).apply { set(Calendar.DAY_OF_MONTH, 1) }
    private var touchDownDay: Calendar? = null

    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textAlign = Paint.Align.CENTER
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14f, resources.displayMetrics)
    }
    private val rangePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val accentColor: Int
    private val textColor: Int

    init {
        val value = TypedValue()
        // Falls back to a fixed accent color when the theme defines none.
        accentColor = if (context.theme.resolveAttribute(android.R.attr.colorAccent, value, true)) value.data else 0xFF3F51B5.toInt()
        // Only a primary text color with a resource id is used, so a literal color with no
        // resource falls back to opaque black.
        textColor = if (context.theme.resolveAttribute(android.R.attr.textColorPrimary, value, true) && value.resourceId != 0) {
            context.getColor(value.resourceId)
        } else {
            0xFF000000.toInt()
        }
        isClickable = true
    }

    fun setDisplayedMonth(displayed: Calendar) {
        // The existing month instance is updated in place rather than replaced.
        month.timeInMillis = startOfDay(displayed).apply { set(Calendar.DAY_OF_MONTH, 1) }.timeInMillis
        invalidate()
    }

    /**
     * Sets the range without a gesture, so it doesn't count as confirmed. Bounds in the wrong
     * order are swapped.
     */
    fun setSelectedRange(from: Long, to: Long) {
        val start = startOfDay(calendarOf(minOf(from, to)))
        val end = startOfDay(calendarOf(maxOf(from, to)))
        calendarSelectedRangeFrom = start
        calendarSelectedRangeTo = end
        isRangeConfirmed = false
        invalidate()
    }

    /**
     * Lists the months between the available bounds, newest first; picking one shows it.
     */
    fun showMonthPicker() {
        val months = ArrayList<Calendar>()
        // Walks back one month at a time from the last available month; bounds of Mar 10 to May 2
        // give May, April, March, and bounds in the wrong order give an empty list.
        val cursor = startOfDay(availableTo).apply { set(Calendar.DAY_OF_MONTH, 1) }
        val first = startOfDay(availableFrom).apply { set(Calendar.DAY_OF_MONTH, 1) }
        while (!cursor.before(first)) {
            months.add(cursor.clone() as Calendar)
            cursor.add(Calendar.MONTH, -1)
        }
        val format = SimpleDateFormat("MMMM yyyy", Locale.getDefault())
        val labels = months.map { format.format(it.time) }.toTypedArray()
        AlertDialog.Builder(context)
            .setItems(labels) { dialog, which ->
                setDisplayedMonth(months[which])
                dialog.dismiss()
            }
            .show()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val cellWidth = width / COLUMNS.toFloat()
        // One extra row holds the weekday initials.
        val cellHeight = height / (ROWS + 1).toFloat()
        // Half of descent plus ascent is negative, so subtracting it moves the baseline down to
        // centre the text vertically on the given y.
        val textOffset = (textPaint.descent() + textPaint.ascent()) / 2

        // Weekday initials, starting on the locale's first day of the week.
        val weekday = Calendar.getInstance()
        val format = SimpleDateFormat("EEEEE", Locale.getDefault())
        textPaint.color = textColor
        for (column in 0 until COLUMNS) {
            // Maps columns to DAY_OF_WEEK values 1 to 7 from the locale's first day; with Monday
            // (2) first, column 6 gives (1 + 6) % 7 + 1 = 1, Sunday.
            weekday.set(Calendar.DAY_OF_WEEK, (weekday.firstDayOfWeek - 1 + column) % 7 + 1)
            canvas.drawText(format.format(weekday.time), cellWidth * (column + 0.5f), cellHeight / 2 - textOffset, textPaint)
        }

        val day = month.clone() as Calendar
        val daysInMonth = month.getActualMaximum(Calendar.DAY_OF_MONTH)
        for (dayOfMonth in 1..daysInMonth) {
            day.set(Calendar.DAY_OF_MONTH, dayOfMonth)
            // With two leading blanks, day 10 lands at index 11: column 4 of the second day row,
            // centred at 2.5 cell heights because of the header row.
            val index = leadingBlanks() + dayOfMonth - 1
            val centerX = cellWidth * (index % COLUMNS + 0.5f)
            val centerY = cellHeight * (index / COLUMNS + 1.5f)
            val selected = isInSelection(day)
            if (selected) {
                rangePaint.color = accentColor
                canvas.drawCircle(centerX, centerY, minOf(cellWidth, cellHeight) * 0.45f, rangePaint)
            }
            textPaint.color = if (selected) 0xFFFFFFFF.toInt() else textColor
            // The alpha is set after the color because setting the color also replaces the alpha;
            // unavailable days are drawn faint.
            textPaint.alpha = if (isAvailable(day)) 255 else 80
            canvas.drawText(dayOfMonth.toString(), centerX, centerY - textOffset, textPaint)
        }
        textPaint.alpha = 255
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // Consuming the down event is what makes the view receive the matching up event.
                touchDownDay = dayAt(event.x, event.y)
                return true
            }
            MotionEvent.ACTION_UP -> {
                val down = touchDownDay
                val up = dayAt(event.x, event.y)
                touchDownDay = null
                // A press or release on the header, a blank cell or an unavailable day selects
                // nothing, but the event is still consumed.
                if (down == null || up == null) return true
                // Both days come from dayAt at midnight of the displayed month, so equal days have
                // equal millis.
                if (down.timeInMillis != up.timeInMillis) {
                    // A drag picks the whole range at once.
                    select(earlier(down, up), later(down, up), true)
                } else if (calendarSelectedRangeFrom == null || calendarSelectedRangeTo != null) {
                    // A tap with no range started, or after a complete range, starts a new range
                    // without notifying the listener.
                    calendarSelectedRangeFrom = up
                    calendarSelectedRangeTo = null
                    isRangeConfirmed = false
                    invalidate()
                } else {
                    // The second tap completes the range in either order; tapping the start day
                    // again gives a one-day range.
                    val start = calendarSelectedRangeFrom!!
                    select(earlier(start, up), later(start, up), false)
                }
                performClick()
                return true
            }
            MotionEvent.ACTION_CANCEL -> touchDownDay = null
        }
        return super.onTouchEvent(event)
    }

    override fun performClick(): Boolean = super.performClick()

    private fun select(from: Calendar, to: Calendar, byGesture: Boolean) {
        calendarSelectedRangeFrom = from
        calendarSelectedRangeTo = to
        isRangeConfirmed = byGesture
        invalidate()
        // The listener hears only about complete ranges, never about a lone start day.
        listener?.onRangeSelected(from, to)
    }

    private fun dayAt(x: Float, y: Float): Calendar? {
        val cellWidth = width / COLUMNS.toFloat()
        val cellHeight = height / (ROWS + 1).toFloat()
        // Subtracting one skips the header row; with cells of 100 by 100, a touch at x 430, y 250
        // and two leading blanks gives row 1, column 4 and day 7 + 4 - 2 + 1 = 10.
        val row = (y / cellHeight).toInt() - 1
        val column = (x / cellWidth).toInt()
        if (row < 0 || row >= ROWS || column < 0 || column >= COLUMNS) return null
        val dayOfMonth = row * COLUMNS + column - leadingBlanks() + 1
        if (dayOfMonth < 1 || dayOfMonth > month.getActualMaximum(Calendar.DAY_OF_MONTH)) return null
        val day = (month.clone() as Calendar).apply { set(Calendar.DAY_OF_MONTH, dayOfMonth) }
        return if (isAvailable(day)) day else null
    }

    /**
     * Counts the empty cells before day 1; a month starting on Sunday (1) with Monday (2) first
     * gives (1 - 2 + 7) % 7 = 6.
     */
    private fun leadingBlanks(): Int = (month.get(Calendar.DAY_OF_WEEK) - month.firstDayOfWeek + 7) % 7

    /**
     * Both bounds are inclusive by day, whatever their time of day.
     */
    private fun isAvailable(day: Calendar): Boolean =
        !day.before(startOfDay(availableFrom)) && !day.after(startOfDay(availableTo))

    private fun isInSelection(day: Calendar): Boolean {
        val from = calendarSelectedRangeFrom ?: return false
        // With no end yet, only the start day counts as selected.
        val to = calendarSelectedRangeTo ?: return day.timeInMillis == from.timeInMillis
        return !day.before(from) && !day.after(to)
    }

    private fun earlier(a: Calendar, b: Calendar): Calendar = if (a.before(b)) a else b

    private fun later(a: Calendar, b: Calendar): Calendar = if (a.before(b)) b else a

    private companion object {
        const val COLUMNS = 7
        const val ROWS = 6

        fun calendarOf(millis: Long): Calendar = Calendar.getInstance().apply { timeInMillis = millis }

        /**
         * Works on a clone, so the source calendar keeps its time.
         */
        fun startOfDay(source: Calendar): Calendar = (source.clone() as Calendar).apply {
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }
    }
}
