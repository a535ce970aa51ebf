/*
 * Animates a jackpot amount that climbs towards the latest value of a JackpotFeed over a fixed
 * window and shows it as text. setData stores the feed and, on first use, initializeData seeds a
 * start value slightly below the target; setDefaultsOnJPChange then opens a window ending
 * durationMillis from now. A TaskQueue shared by every instance runs updateValue, which
 * interpolates between start and max with computeValue and writes the text. Attachment, visibility
 * and a non-zero max decide whether the view is queued. The interpolation state lives on the feed
 * object, so it carries over when the same feed is set again.
 */
package velnedex.corp.velderio.client.ui.view

import android.content.Context
import android.text.BoringLayout
import android.util.AttributeSet
import velnedex.corp.velderio.client.VelderioClient
import velnedex.corp.velderio.core.OddsFormatter
import velnedex.corp.velderio.core.lobby.sports.widget.JackpotFeed
import app.platform.TaskQueue
import java.math.BigDecimal

/**
 *    Responsible for computing and updating the displayed jackpot value
 */
class JackpotValueView(context: Context?, attrs: AttributeSet?) :
    BaseTextView(context, attrs) {

    companion object {
        private val updateQueue = TaskQueue(50)
    }

    /**
     * Must be set through setData before the view is attached, because onAttachedToWindow reads it
     * through updateScheduling and an unset lateinit property throws.
     */
    private lateinit var data: JackpotFeed
    private var attached = false
    /**
     * Zero means blinking is off; otherwise it holds the time of the last switch between the plain
     * and branded text forms.
     */
    private var lastBlinkTime = 0L
    private var blinkState = false

    private val updateRunnable = Runnable { updateValue() }
    private val digitRegex = "[0-9]".toRegex()

    /**
     * Length of each animation window; with the 0.000025 ratio a target of 100000 starts at
     * 99997.5 and reaches 100000 after 40 seconds.
     */
    private var durationMillis: Long = 40000
    private var reductionRatio = BigDecimal(0.000025)

    private fun setDefaultsOnJPChange(oldMaxJackpotValue: BigDecimal) {
        val currentTimeMillis = System.currentTimeMillis()
        // Update the time frame for the next animation
        data.endTimeInMilliseconds = durationMillis + currentTimeMillis
        // endTime was just set to now + durationMillis, so the factor in computeValue is 0 and
        // tmpNow equals the current start value.
        val tmpNow = computeValue(currentTimeMillis)
        // BigDecimal equals also compares scale, so values that differ only in scale count as a
        // change; with an unchanged target the new window starts from the displayed value, so the
        // number does not jump back.
        if (oldMaxJackpotValue != data.maxJackpotValue) {
            // A start above the new target is replaced by the target less the reduction ratio, so
            // the value still climbs up to it.
            if (tmpNow > data.maxJackpotValue) {
                data.startJackpotValue = data.maxJackpotValue - (data.maxJackpotValue * reductionRatio)
            } else {
                data.startJackpotValue = tmpNow
            }
        } else {
            data.startJackpotValue = data.internalJackpotValue
        }
        updateValue()
    }

    private fun updateText() {
        val client = VelderioClient.getInstance()
        text = if (blinkState) {
            OddsFormatter.formatJackpot(client, data.internalJackpotValue)
        } else {
            OddsFormatter.formatJackpotWithBrand(
                client,
                client.userDataManager.balance.currency,
                data.internalJackpotValue
            )
        }
    }

    override fun getCompoundPaddingRight(): Int {
        var compountPaddingRight = super.getCompoundPaddingRight()

        // isBoring returns metrics only for text it can lay out on one line, and null otherwise,
        // in which case no padding is added.
        val layout = BoringLayout.isBoring(text, paint)
        if (layout != null && layout.width > 0) {
            // Every digit becomes '0' and the widths are compared; e.g. real text measuring 40 px
            // against 48 px for the all-zero text adds 8 px, so the reserved width follows the
            // all-zero form rather than the current digits.
            val maxDigits = BoringLayout.isBoring(text.replace(digitRegex, "0"), paint)

            if (maxDigits != null && maxDigits.width > layout.width) {
                compountPaddingRight += maxDigits.width - layout.width
            }
        }

        return compountPaddingRight
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        attached = true
        updateScheduling()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        attached = false
        updateScheduling()
    }

    private fun updateScheduling() {
        // compareTo ignores scale, so any zero target, 0.00 included, keeps the view out of the
        // queue.
        if (attached && visibility == VISIBLE && data.maxJackpotValue.compareTo(BigDecimal.ZERO) != 0) {
            updateQueue.enqueue(updateRunnable)
            if (lastBlinkTime == 0L) {
                lastBlinkTime = System.currentTimeMillis()
            }
        } else {
            // Leaving the queue also resets blinking, so the next run shows the branded form
            // first.
            updateQueue.dequeue(updateRunnable)

            lastBlinkTime = 0L
            blinkState = false
        }
    }

    /**
     *   Compute the current value for the jackpot relative to how many milliseconds passed since the jackpot value change
     *   @return the current jackpot value
     */
    private fun computeValue(currentTime: Long): BigDecimal {
        // The factor runs from 0 when durationMillis remain to 1 at endTime; e.g. 10000 of 40000
        // ms left gives 0.75, so start 99997.5 and max 100000 yield 99999.375.
        val multiplyFactor =
            BigDecimal(1.0 - (data.endTimeInMilliseconds - currentTime).toDouble() / durationMillis)
        return ((data.maxJackpotValue - data.startJackpotValue) * multiplyFactor) + data.startJackpotValue
    }

    /**
     *   Initially subtract 0.0025% from the new max value and perform the animation until it reaches the max value.
     * */
    fun initializeData(data: JackpotFeed) {
        // check if the old max value is different than the new max value
        val oldMaxJackpotValue = data.maxJackpotValue
        // Only a changed amount resets the target, the start and the displayed value; an equal
        // amount keeps the current animation.
        if (oldMaxJackpotValue != data.amount) {
            data.maxJackpotValue = data.amount
            data.startJackpotValue =
                data.maxJackpotValue - (data.maxJackpotValue * reductionRatio)
            data.internalJackpotValue = data.startJackpotValue
        }
        setDefaultsOnJPChange(oldMaxJackpotValue)
    }

    private fun updateValue() {
        val currentTimeMillis = System.currentTimeMillis()

        // Switches the text form at most once per call, once more than 5000 ms have passed since
        // the last switch.
        if (lastBlinkTime != 0L && currentTimeMillis - lastBlinkTime > 5000L) {
            lastBlinkTime = currentTimeMillis
            blinkState = !blinkState
        }

        //Check if we reached the end of the timer.
        if (currentTimeMillis > data.endTimeInMilliseconds) {
            //If we reached the end of the timer set the max jackpot value.
            data.internalJackpotValue = data.maxJackpotValue
            updateText()
            return
        }

        val tmpNow = computeValue(currentTimeMillis)
        if (tmpNow != data.internalJackpotValue) {
            data.internalJackpotValue = tmpNow
        }
        updateText()
    }

    fun setData(value: JackpotFeed) {
        data = value
        // Only a start equal to BigDecimal.ZERO, scale included, counts as uninitialized, so a
        // feed that is already animating keeps its state.
        if (data.startJackpotValue == BigDecimal.ZERO) {
            initializeData(value)
        }

        updateScheduling()
    }
}
