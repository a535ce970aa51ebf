/*
 * Draws a bet's progress as a bar. A full-size rounded track is painted in the background colour,
 * then a rounded fill from the left edge in a colour chosen by the bet state. updateProgress
 * stores both values and invalidates the view so the next onDraw repaints with them.
 */
package velnedex.corp.velderio.client.my_bets

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import velnedex.corp.velderio.client.ResourceIds2
import velnedex.corp.velderio.core.data.BetBuilderSummary.BetState
import resources.ResourceUtils
import app.lobby.DensityUtils

class BetProgressView(context: Context?, attrs: AttributeSet?) : View(context, attrs) {
    /**
     * This value is multiplied by the canvas width to get the fill's right edge; for example, 0.25
     * on a 400 px canvas fills to x = 100.
     */
    var progress = 0f
    var state: BetState = BetState.DEFAULT

    val colorBackground = ResourceUtils.getColor(this.context, ResourceIds2.betProgressBackground)
    val colorProgress = ResourceUtils.getColor(this.context, ResourceIds2.betProgressFill)
    val colorWon = ResourceUtils.getColor(this.context, ResourceIds2.betProgressWon)
    val colorLost = ResourceUtils.getColor(this.context, ResourceIds2.betProgressLost)
    /**
     * 12 dp in pixels, used for both corner radii of the track and the fill.
     */
    val cornerRadius = DensityUtils.dpToPx(this.context, 12f).toFloat()

    val paint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.FILL
    }

    fun updateProgress(progress: Float, state: BetState) {
        this.progress = progress
        this.state = state
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val width = canvas.width.toFloat()
        val height = canvas.height.toFloat()

        paint.color = colorBackground
        canvas.drawRoundRect(0f, 0f, width, height, cornerRadius, cornerRadius, paint)

        // This when is used as a value without an else branch, so adding a BetState entry stops it
        // compiling until a branch is added.
        paint.color = when (state) {
            BetState.DEFAULT -> colorProgress
            BetState.WON -> colorWon
            BetState.LOST -> colorLost
        }
        canvas.drawRoundRect(0f, 0f, progress * width, height, cornerRadius, cornerRadius, paint)
    }

}
