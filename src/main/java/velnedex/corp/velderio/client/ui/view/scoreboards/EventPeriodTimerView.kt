/*
 * Extends the period timer with a row of short labels for stream, audio and match tracker, drawn
 * after the timer text and set apart from it by a small dot. updateCardLabels decides which labels
 * apply to an event. onMeasure records the width of the timer text alone and widens the view to
 * fit the labels, and onDraw paints from that recorded width. Because drawing uses the width
 * stored during measuring, a change in the labels needs a new layout pass before it shows
 * correctly.
 */
package velnedex.corp.velderio.client.ui.view.scoreboards

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.Gravity
import resources.ResourceUtils
import velnedex.corp.velderio.client.ResourceIds2
import velnedex.corp.velderio.client.VelderioClient
import velnedex.corp.velderio.client.StringRes
import velnedex.corp.velderio.client.ui.view.PeriodTimerView
import velnedex.corp.velderio.core.bean.Event
import velnedex.corp.velderio.core.bean.StreamSelector
import app.lobby.DensityUtils
import app.ui.TextDrawable

class EventPeriodTimerView(
    context: Context,
    attrs: AttributeSet?
) : PeriodTimerView(context, attrs) {

    private val cardIconDrawable = TextDrawable(context)
    private val circlePaint = Paint()
    private val iconBounds = Rect()
    private val cardLabels = mutableListOf<String>()
    /**
     * Width of the timer text alone, as measured by super; the dot and labels begin at this x.
     */
    private var measuredWidth = 0
    private val circleColor: Int
    private val startPadding: Int
    private val itemSpacing: Int

    init {
        gravity = Gravity.START
        circlePaint.isAntiAlias = true
        circlePaint.color = textColors.defaultColor
        circleColor = ResourceUtils.getColor(context, ResourceIds2.separatorDotColor)
        cardIconDrawable.setTextColor(textColors.defaultColor)
        cardIconDrawable.setTextSize(textSize)
        // With size-to-text set, intrinsicWidth follows each label's text, and both measuring and
        // drawing depend on that.
        cardIconDrawable.setSizeToText(true)
        startPadding = DensityUtils.dpToPx(context, 18f)
        itemSpacing = DensityUtils.dpToPx(context, 8f)
    }

    fun updateCardLabels(event: Event?) {
        // The list is cleared first, so a null event leaves no labels.
        cardLabels.clear()
        event?.let {
            val velderioClient = VelderioClient.getInstance()
            // An event counts as live once the client's current time reaches its start time.
            // Stream and audio labels appear only before that point, the match-tracker label
            // appears until the event finishes, and a suspended event gets none.
            val isLive = velderioClient.currentTime.time >= event.getStartTime()

            if (!event.isSuspended() && StreamSelector.isAbiosStreamingEnabled(event.getStreams(), velderioClient) && !isLive) {
                cardLabels.add(context.getString(StringRes.streamLabel))
            }
            if (!event.isSuspended() && StreamSelector.hasAudio(event.getStreams()) && !isLive) {
                cardLabels.add(context.getString(StringRes.audioLabel))
            }
            if (!event.isSuspended() && StreamSelector.hasMatchTracker(event.getStreams()) && !event.isFinished()) {
                cardLabels.add(context.getString(StringRes.matchTrackerLabel))
            }
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (cardLabels.isNotEmpty()) {
            // Dot separating the timer text from the labels
            circlePaint.color = circleColor
            // The dot has a 1dp radius, is centred vertically, and sits in the middle of the
            // start-padding gap.
            canvas.drawCircle(
                measuredWidth + startPadding / 2f,
                height / 2f, DensityUtils.dpToPx(context, 1f).toFloat(),
                circlePaint
            )

            textColors.defaultColor
            // Labels are placed left to right with the same spacing onMeasure used. For example,
            // measuredWidth 100, padding 18, spacing 8 and label widths 30 and 40 put the first
            // label at 118–148 and the second at 156–196.
            var start = measuredWidth + startPadding
            for ((index, label) in cardLabels.withIndex()) {
                cardIconDrawable.setText(label)
                iconBounds.set(start, 0, start + cardIconDrawable.intrinsicWidth, height)
                cardIconDrawable.bounds = iconBounds
                cardIconDrawable.draw(canvas)
                start += cardIconDrawable.intrinsicWidth
                if (index < cardLabels.size - 1) {
                    start += itemSpacing
                }
            }
        }
    }

    override fun setTextColor(color: Int) {
        super.setTextColor(color)
        circlePaint.color = color
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        measuredWidth = getMeasuredWidth()

        // Widen the view so the labels fit after the timer text
        if (cardLabels.isNotEmpty()) {
            var width = startPadding
            for ((index, label) in cardLabels.withIndex()) {
                cardIconDrawable.setText(label)
                width += cardIconDrawable.intrinsicWidth
                if (index < cardLabels.size - 1) {
                    width += itemSpacing
                }
            }
            // In the same example, the extra width is 18+30+8+40 = 96, so the measured width
            // becomes 100 + 96 + 1dp.
            setMeasuredDimension(measuredWidth + width + DensityUtils.dpToPx(context, 1f), getMeasuredHeight())
        }
    }
}
