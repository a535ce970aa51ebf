/*
 * Draws a filled translucent tab shape with diagonally cut bottom corners and a top edge that
 * flares outwards past both sides. The path is rebuilt on each draw from the current bounds size.
 * One reused Paint carries the colour, alpha and colour filter, and its CornerPathEffect rounds
 * every joint of the outline.
 */
package app.lobby

import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.CornerPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import resources.ResourceUtils
import velnedex.corp.velderio.client.ResourceIds

class ChamferedDrawable(private val context: Context) : Drawable() {
    private val paint: Paint
    private val path: Path
    private val cornerRadius: Float
    private val notchDepth: Float

    init {

        cornerRadius = DensityUtils.dpToPx(context, 9.0f).toFloat()
        // With the 9dp radius this is 6.75dp, and half of it (about 3.4dp) is how far below the
        // top the sides begin to flare.
        notchDepth = cornerRadius * 0.75f

        paint = Paint().apply {
            color = ResourceUtils.getColor(context, ResourceIds.lobbyBigButtonTranslucentOvalColor)
            style = Paint.Style.FILL
            pathEffect = CornerPathEffect(cornerRadius)
            isAntiAlias = true
        }

        path = Path()
    }

    override fun draw(canvas: Canvas) {
        // The path object is reused, so it must be cleared or segments from earlier draws would
        // pile up.
        path.reset()
        val width = bounds.width()
        val height = bounds.height()

        val left = 0f
        val top = 0f
        val right = width.toFloat()
        val bottom = height.toFloat()

        // Top edges flare outwards past the bounds by the notch depth
        path.moveTo(left - notchDepth, top)
        path.lineTo(left, top + notchDepth * 0.5f)

        // The path is never closed explicitly; the fill closes it with a straight edge from the
        // right flare point back to the start.
        path.lineTo(left, bottom - cornerRadius)
        path.lineTo(left + cornerRadius, bottom)
        path.lineTo(right - cornerRadius, bottom)
        path.lineTo(right, bottom - cornerRadius)
        path.lineTo(right, top + notchDepth * 0.5f)
        path.lineTo(right + notchDepth, top)

        canvas.drawPath(path, paint)
    }

    override fun setAlpha(alpha: Int) {
        // Alpha and colour filter change the shared paint in place, so a redraw is requested to
        // show them.
        paint.alpha = alpha
        invalidateSelf()
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
        invalidateSelf()
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
