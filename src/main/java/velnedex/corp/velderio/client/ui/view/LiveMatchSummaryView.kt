/*
 * Builds a rounded gradient card for a live match: a bold live badge with an icon at the top
 * start, an elapsed-time label at the top end and two link-capable text views stacked in the same
 * slot below them. Every child is created in property initializers, added in init and then
 * positioned with a ConstraintSet. refreshTask turns matchStartTime, in seconds, into a relative
 * label with buildElapsedText and hands it to animateText. animateText fades the label to half
 * opacity, swaps the text and fades it back. The task then reposts itself on this view after 60
 * seconds.
 */
package velnedex.corp.velderio.client.ui.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import velnedex.corp.velderio.client.ResourceIds2
import velnedex.corp.velderio.client.ResourceIdsSecondary
import velnedex.corp.velderio.client.StringRes
import app.lobby.DensityUtils

/**
 *   Class that serves as a `View` and displays live match information.
 */
class LiveMatchSummaryView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attributeSet, defStyleAttr) {

    companion object {}

    private var matchStartTime: Long? = null

    private val liveBadge = createLiveBadge(context)
    /**
     * Elapsed-time label at the top end; its text changes only through animateText.
     */
    private val elapsedView = createTextView(12f, ContextCompat.getColor(context, ResourceIds2.resourceIdLowerG5))
    private var clickableViewOne = createClickableText()
    /**
     * Both clickable views get identical constraints in layoutChildren, so they share one slot;
     * this one starts GONE and takes no space.
     */
    private var clickableViewTwo = createClickableText().apply { visibility = TextView.GONE }

    private var secondaryView: TextView = clickableViewOne
    private var hiddenView: TextView = clickableViewTwo

    private var lastText: String = ""

    /**
     * If the start time is missing or buildElapsedText returns null, run returns before
     * postDelayed, so the minute-by-minute refresh stops until the task is posted again.
     */
    private val refreshTask = object : Runnable {
        override fun run() {
            val startTime = matchStartTime ?: return
            val newText = buildElapsedText(startTime) ?: return
            animateText(newText)
            // Schedule the task again in 1 minute
            postDelayed(this, 60000)
        }
    }

    init {
        background = createBackground()
        // 12 dp is converted to pixels once and used for all four sides.
        DensityUtils.dpToPx(context, 12f).also { setPadding(it, it, it, it) }
        addView(liveBadge)
        addView(elapsedView)
        addView(clickableViewOne)
        addView(clickableViewTwo)
        // Runs after every addView call, because clone copies the constraints of the children
        // already in the layout and applyTo matches children by id.
        layoutChildren()
    }

    private fun createBackground() = GradientDrawable().apply {
        shape = GradientDrawable.RECTANGLE
        cornerRadius = DensityUtils.dpToPx(context, 12f).toFloat()
        // Two-colour gradient drawn from left to right across the card.
        colors = intArrayOf(
            ContextCompat.getColor(context, ResourceIds2.resourceIdLowerE5),
            ContextCompat.getColor(context, ResourceIds2.resourceIdLowerD5)
        )
        orientation = GradientDrawable.Orientation.LEFT_RIGHT
    }

    private fun createTextView(
        sizeSp: Float,
        color: Int,
        isBold: Boolean = false,
    ): TextView = TextView(context).apply {
        // ConstraintSet addresses views only by id, so each child needs a generated one before
        // layoutChildren runs.
        id = View.generateViewId()
        setTextColor(color)
        // The size is given in sp, so it follows the user's font scale.
        setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp)
        if (isBold) {
            setTypeface(null, Typeface.BOLD)
        }
    }

    private fun createLiveBadge(context: Context): TextView = createTextView(12f, Color.WHITE, isBold = true)
        .apply {
            text = ContextCompat.getString(context, StringRes.liveLabel)
            compoundDrawablePadding = DensityUtils.dpToPx(context, 8f)
            // The icon sits at the left edge, 8 dp before the label.
            setCompoundDrawablesWithIntrinsicBounds(ResourceIdsSecondary.resourceIdV2, 0, 0, 0)
        }

    private fun createClickableText() = createTextView(14f, ContextCompat.getColor(context, ResourceIds2.resourceIdLowerF5))
        .apply {
            // LinkMovementMethod lets ClickableSpan parts of the text take taps; the transparent
            // highlight keeps a pressed span from being tinted.
            movementMethod = LinkMovementMethod.getInstance()
            highlightColor = Color.TRANSPARENT
        }

    private fun layoutChildren() {
        val constraints = ConstraintSet().apply { clone(this@LiveMatchSummaryView) }
        val margin = DensityUtils.dpToPx(context, 12f)

        constraints.apply {
            // Live
            connect(liveBadge.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
            connect(liveBadge.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)

            // Timestamp
            connect(elapsedView.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
            // The elapsed view has only top and end anchors, so it sits in the top end corner at
            // its own width.
            connect(elapsedView.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)

            // Secondary views - Visibility dependent
            for (view in listOf(clickableViewOne, clickableViewTwo)) {
                connect(view.id, ConstraintSet.TOP, liveBadge.id, ConstraintSet.BOTTOM, margin)
                connect(view.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
                connect(view.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
                connect(view.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
                // MATCH_CONSTRAINT makes the width fill the space between the start and end
                // anchors.
                constrainWidth(view.id, ConstraintSet.MATCH_CONSTRAINT)
            }
        }.applyTo(this)
    }

    /**
     *   Create the elapsed time text from the match start time
     *   @param secondaryTimeStamp the match start date in seconds
     *   @return the text that will be displayed on the timer view
     */
    private fun buildElapsedText(secondaryTimeStamp: Long?): String? {
        // A missing, zero or negative start time gives null, which also stops refreshTask.
        if (secondaryTimeStamp == null || secondaryTimeStamp <= 0L) {
            return null
        }

        val time = System.currentTimeMillis() / 1000L
        // A start time in the future is clamped to 0 and shown as just now.
        val elapsedSeconds = (time - secondaryTimeStamp).coerceAtLeast(0L)
        if (elapsedSeconds < 60L) {
            return ContextCompat.getString(context, StringRes.justNow)
        }
        val agoSuffix = ContextCompat.getString(context, StringRes.agoSuffix)
        val minuteUnit = ContextCompat.getString(context, StringRes.minuteUnit)
        val hourUnit = ContextCompat.getString(context, StringRes.hourUnit)
        val dayUnit = ContextCompat.getString(context, StringRes.dayUnit)
        // Whole minutes, rounded down; e.g. 150 s gives 2, followed directly by the minute unit,
        // then a space and the suffix.
        val elapsedMinutes = elapsedSeconds / 60L
        return when (elapsedMinutes < 60L) {
            true -> "$elapsedMinutes$minuteUnit $agoSuffix"
            else -> {
                val elapsedHours = elapsedMinutes / 60L
                // e.g. 3900 s is 65 min, shown as 1 hour and 5 minutes; 7200 s is exactly 2 hours
                // and drops the minute part.
                when (elapsedHours < 24L) {
                    true -> {
                        val minutesAfterHour = elapsedMinutes % 60L
                        when (minutesAfterHour == 0L) {
                            true -> "$elapsedHours$hourUnit $agoSuffix"
                            else -> "$elapsedHours$hourUnit $minutesAfterHour$minuteUnit $agoSuffix"
                        }
                    }
                    else -> {
                        // From one full day on, minutes are dropped; e.g. 90000 s is 25 h, shown
                        // as 1 day and 1 hour.
                        val dayNumbers = elapsedHours / 24L
                        val hoursAfterDay = elapsedHours % 24L
                        when (hoursAfterDay == 0L) {
                            true -> "$dayNumbers$dayUnit $agoSuffix"
                            else -> "$dayNumbers$dayUnit $hoursAfterDay$hourUnit $agoSuffix"
                        }
                    }
                }
            }
        }
    }

    private fun animateText(text: String) {
        // Identical text returns early, so the label does not fade every minute when nothing
        // changed.
        if (text == elapsedView.text) {
            return
        }

        // Stops any animation started through the label's animate() builder before the new fade
        // begins.
        elapsedView.animate().cancel()

        // Fade out the TextView
        val fadeOut = ObjectAnimator.ofFloat(elapsedView, View.ALPHA, 1f, 0.5f)
        // The label dims to 0.5 alpha over 500 ms and comes back over another 500 ms, so the text
        // is swapped at the dimmest point.
        fadeOut.duration = 500

        fadeOut.addListener(object : AnimatorListenerAdapter() {
            // The new text is set only when the fade-out ends, so the old text stays visible while
            // it dims.
            override fun onAnimationEnd(animation: Animator) {
                // Update the text
                elapsedView.text = text

                // Fade in the TextView
                val fadeIn = ObjectAnimator.ofFloat(elapsedView, View.ALPHA, 0.5f, 1f)
                fadeIn.duration = 500
                fadeIn.start()
            }
        })

        fadeOut.start()
    }
}
