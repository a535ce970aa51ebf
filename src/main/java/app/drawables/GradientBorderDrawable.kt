/*
 * Draws a rounded-rectangle outline whose stroke is shaded by a linear gradient that is
 * transparent at both ends and solid centerColor in the middle, running through the centre at
 * angleDegrees. The gradient is rebuilt from the current bounds on each draw, and alpha and colour
 * filter go to the single stroke paint.
 */
package app.drawables

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.PointF
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.Drawable
import androidx.annotation.ColorInt
import kotlin.math.cos
import kotlin.math.hypot
import kotlin.math.sin

class GradientBorderDrawable(
    @ColorInt private val centerColor: Int,
    private val strokeWidth: Float,
    private val cornerRadius: Float = 60f,
    private val angleDegrees: Float = 70f
) : Drawable() {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = this@GradientBorderDrawable.strokeWidth
    }

    override fun draw(canvas: Canvas) {
        val bounds = RectF(bounds)
        val centerX = bounds.centerX()
        val centerY = bounds.centerY()
        // Half the diagonal is the farthest any corner lies from the centre, so a gradient this
        // long reaches the corners whatever the angle.
        val halfDiagonal = (hypot(bounds.width(), bounds.height()) / 2f)
        val angleRad = Math.toRadians(angleDegrees.toDouble())

        // At the default 70° on 100x100 bounds, halfDiagonal is about 70.7, so xOffset is about
        // 24.2 and yOffset about 66.4, giving start (25.8, -16.4) and end (74.2, 116.4).
        val xOffset = (cos(angleRad) * halfDiagonal).toFloat()
        val yOffset = (sin(angleRad) * halfDiagonal).toFloat()

        val start = PointF(centerX - xOffset, centerY - yOffset)
        val end = PointF(centerX + xOffset, centerY + yOffset)

        val gradient = LinearGradient(
            start.x, start.y, end.x, end.y,
            intArrayOf(Color.TRANSPARENT, centerColor, Color.TRANSPARENT),
            floatArrayOf(0f, 0.5f, 1f),
            Shader.TileMode.CLAMP
        )

        paint.shader = gradient

        // The stroke straddles the path, so insetting by the full width keeps it inside the bounds
        // with half a stroke of margin; this inset acts on the local RectF copy, not the
        // drawable's bounds.
        bounds.inset(strokeWidth, strokeWidth)
        canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, paint)
    }

    override fun setAlpha(alpha: Int) { paint.alpha = alpha }
    override fun setColorFilter(colorFilter: ColorFilter?) { paint.colorFilter = colorFilter }
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
