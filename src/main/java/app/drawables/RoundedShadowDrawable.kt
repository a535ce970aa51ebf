/*
 * Draws a filled shape with rounded top corners above a soft shadow built from eight stacked, ever
 * larger copies of the same shape. onBoundsChange rebuilds the fill path from the bounds, and draw
 * relies on it, so nothing visible is drawn before bounds are set. The shadow layers are clipped
 * to the area outside the fill, then the fill is drawn on top.
 */
package app.drawables

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Region
import android.graphics.drawable.Drawable
import android.os.Build
import app.math.RoundingUtilsKt.Companion.roundFloatToInt
import kotlin.math.max
import kotlin.math.pow

class RoundedShadowDrawable(fillColor: Int, shadowColor: Int, private val shadowHeight: Float, private val cornerRadius: Float) : Drawable() {
    companion object {
        const val layerCount = 8
    }

    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = fillColor
    }
    private val shadowPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = shadowColor
        // Per-layer alpha so that the stacked layers add up to the shadow color's alpha
        val alpha = ((1f - (1f - alpha / 255f).pow(1f / layerCount)) * 255).roundFloatToInt()
        // A shadow alpha of 128 gives 1 - (1 - 128/255)^(1/8), about 0.083, or about 21 per layer;
        // the floor of 1 keeps a very faint shadow colour from vanishing entirely.
        this.alpha = max(1, alpha)
    }
    private val path = Path()
    private val shadowPath = Path()
    private val rect = RectF()

    /**
     * Grows the bounds by dp to the left, right and top, pushes the top down by shadowHeight and
     * keeps the bottom on bounds.bottom; the radii array rounds only the two top corners, by
     * cornerRadius + dp.
     */
    fun addShadowPath(path: Path, bounds: Rect, dp: Float) {
        val radius = cornerRadius + dp
        rect.set(bounds.left - dp, bounds.top + shadowHeight - dp, bounds.right + dp, bounds.bottom.toFloat())
        path.addRoundRect(rect, floatArrayOf(radius, radius, radius, radius, 0f, 0f, 0f, 0f), Path.Direction.CW)
    }

    override fun draw(canvas: Canvas) {
        if (shadowHeight > 0f) {
            canvas.save()
            // Clipping out the fill path keeps the shadow layers from showing through a
            // translucent fill.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                canvas.clipOutPath(path)
            } else {
                @Suppress("DEPRECATION")
                canvas.clipPath(path, Region.Op.DIFFERENCE)
            }
            (1 until (layerCount + 1)).forEach { index ->
                shadowPath.reset()
                // With shadowHeight 16 the layers grow by 2, 4, ... 16, and each overlaps the
                // smaller ones, so the shadow is densest next to the shape.
                addShadowPath(shadowPath, bounds, shadowHeight * index / layerCount)
                canvas.drawPath(shadowPath, shadowPaint)
            }
            canvas.restore()
        }
        // Drawn after restore, so the fill is not affected by the clip.
        canvas.drawPath(path, fillPaint)
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

    override fun onBoundsChange(bounds: Rect) {
        super.onBoundsChange(bounds)
        path.reset()
        addShadowPath(path, bounds, 0f)
    }

    /**
     * Only the fill takes the alpha; the shadow keeps its per-layer alpha.
     */
    override fun setAlpha(alpha: Int) {
        fillPaint.alpha = alpha
        invalidateSelf()
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        fillPaint.colorFilter = colorFilter
        shadowPaint.colorFilter = colorFilter
        invalidateSelf()
    }
}
