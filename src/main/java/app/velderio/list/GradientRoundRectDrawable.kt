/*
 * Draws a card background in two layers: an outer rounded rectangle in the stroke color, then an
 * inset rounded rectangle in the fill color. An optional overlay drawable is then stretched over
 * the inner area. Both shapes use the fill style, so the visible border is the band between the
 * outer and inner shapes. Colors arrive as resource ids and are resolved to color values in init
 * and in the setters, and each setter calls invalidateSelf so the next draw uses the new state.
 * The gradient shader is rebuilt from the current bounds on every bounds change and when the end
 * color changes. One Paint and one RectF are reused across draws, so draw resets the shader, path
 * effect, style and color between the two shapes.
 */
package app.velderio.list

import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.DashPathEffect
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.Drawable
import app.lobby.DensityUtils
import resources.ResourceUtils
import velnedex.corp.velderio.client.ResourceIds2
import velnedex.corp.velderio.client.ResourceIdsPrimary
import velnedex.corp.velderio.client.ResourceIdsSecondary

open class GradientRoundRectDrawable(private val context: Context, strokeColor: Int, fillColor: Int) : Drawable() {
    private val paint: Paint
    private val rect: RectF = RectF()
    /**
     * Width of the border band in pixels, converted from 1 dp; it also sets how far each shape is
     * inset.
     */
    private val borderWidth: Float
    private val radius: Float
    private val strokeColor: Int
    private var fillColor: Int
    private var gradientEndColor: Int
    /**
     * May be null, in which case draw skips the overlay.
     */
    private val iconDrawable: Drawable?

    private var gradientShader: Shader? = null
    private var gradientEnabled: Boolean = false
    private var dashedEnabled: Boolean = false
    private var dashPathEffect: DashPathEffect? = null


    init {
        this.paint = Paint()
        this.paint.setAntiAlias(true)
        this.paint.setStyle(Paint.Style.FILL)
        this.borderWidth = DensityUtils.dpToPx(context, 1f).toFloat()
        this.paint.setStrokeWidth(borderWidth)
        this.radius = context.resources.getDimension(ResourceIdsPrimary.cardCornerRadius)
        this.strokeColor = ResourceUtils.getColor(context, strokeColor)
        this.fillColor = ResourceUtils.getColor(context, fillColor)
        this.gradientEndColor = ResourceUtils.getColor(context, ResourceIds2.gradientEndColor)
        this.iconDrawable = ResourceUtils.getDrawable(context, ResourceIdsSecondary.cardOverlay)

        val dashWidth: Float = DensityUtils.dpToPx(context, 4f).toFloat()
        val dashGap: Float = DensityUtils.dpToPx(context, 4f).toFloat()
        // Dashes and gaps are each 4 dp, with zero phase; the effect applies only to the outer
        // shape.
        this.dashPathEffect = DashPathEffect(floatArrayOf(dashWidth, dashGap), .0f)
    }

    fun setDashed(dashed: Boolean) {
        this.dashedEnabled = dashed
        invalidateSelf()
    }

    fun setFillColor(color: Int) {
        val resolvedColor = ResourceUtils.getColor(context, color)
        // Invalidates only when the resolved color actually changes, which avoids needless redraws
        // on repeated binds.
        if (resolvedColor != fillColor) {
            fillColor = resolvedColor
            invalidateSelf()
        }
    }

    fun setGradientEnabled(enabled: Boolean) {
        this.gradientEnabled = enabled
        invalidateSelf()
    }

    fun setGradientEndColor(color: Int) {
        val resolvedColor: Int = ResourceUtils.getColor(context, color)
        // A new end color needs a new shader, because the shader captures its colors when it is
        // built.
        if (resolvedColor != gradientEndColor) {
            gradientEndColor = resolvedColor
            updateGradient()
            invalidateSelf()
        }
    }

    override fun draw(canvas: Canvas) {
        // Insets the outer shape by half the border width. For example, bounds (0, 0, 200, 100)
        // with a 3 px border give (1.5, 1.5, 198.5, 98.5). Left and top are measured from 0, while
        // right and bottom come from the bounds.
        rect.set(borderWidth / 2f, borderWidth / 2f, bounds.right - borderWidth / 2, bounds.bottom - borderWidth / 2)
        paint.setColor(strokeColor)
        // The gradient and dash settings affect only this outer shape; both are cleared again
        // before the fill.
        paint.setShader(if (gradientEnabled) gradientShader else null)
        paint.setPathEffect(if (dashedEnabled) dashPathEffect else null)
        canvas.drawRoundRect(rect, radius, radius, paint)
        // Shrinks by a full border width on each side, so the example becomes (4.5, 4.5, 195.5,
        // 95.5).
        rect.set(rect.left + borderWidth, rect.top + borderWidth, rect.right - borderWidth, rect.bottom - borderWidth)
        paint.setStyle(Paint.Style.FILL)
        paint.setShader(null)
        paint.setPathEffect(null)
        paint.setColor(fillColor)
        // The inner corner radius is reduced by the border width so the band keeps a similar
        // thickness around the corners.
        canvas.drawRoundRect(rect, radius - borderWidth, radius - borderWidth, paint)
        if (iconDrawable != null) {
            val drawableBounds = iconDrawable.getBounds()
            // The overlay is sized to the inner rectangle, truncated to whole pixels, on every
            // draw.
            drawableBounds.set(rect.left.toInt(), rect.top.toInt(), rect.right.toInt(), rect.bottom.toInt())
            iconDrawable.draw(canvas)
        }
    }

    fun updateGradient() {
        // The gradient runs diagonally from the top-right corner in the end color to the
        // bottom-left corner in the stroke color, clamped beyond the ends.
        gradientShader = LinearGradient(bounds.right.toFloat(), bounds.top.toFloat(), bounds.left.toFloat(), bounds.bottom.toFloat(), gradientEndColor, strokeColor, Shader.TileMode.CLAMP)
    }

    override fun onBoundsChange(bounds: Rect) {
        super.onBoundsChange(bounds)
        updateGradient()
    }

    override fun setAlpha(alpha: Int) {
        // Alpha and the color filter are set on the shared paint, so they reach the two shapes but
        // not the overlay drawable.
        paint.setAlpha(alpha)
        invalidateSelf()
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.setColorFilter(colorFilter)
        invalidateSelf()
    }

    @Suppress("deprecation")
    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }
}
