/*
 * Draws a rounded card background in three layers: an outer rounded rectangle in the primary
 * color, an inner rectangle in the secondary color inset by one stroke width, and then an optional
 * theme overlay stretched over the inner area. In-play or market-mover cards get a radial glow on
 * the outer layer. Colors, stroke width, radius and overlay are read once in init. Each draw
 * reuses one Paint and one RectF, and the alpha given to setAlpha scales both fills.
 */
package app.velderio.list

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.RadialGradient
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.Drawable
import app.config.ConfigHolder
import app.lobby.DensityUtils
import velnedex.corp.velderio.client.ResourceIds2
import velnedex.corp.velderio.client.ResourceIdsPrimary
import resources.ResourceUtils

@Suppress("DrawAllocation")
open class InPlayMarketDrawable(val context: Context, val inPlay: Boolean, val isMarketMover: Boolean) : Drawable() {
    val paint: Paint = Paint()
    private val bounds = RectF()
    val strokeWidth: Float
    val cornerRadius: Float
    val primaryColor: Int
    val secondaryColor: Int
    val inPlayGlowColor: Int
    val marketGlowColor: Int
    val icon: Drawable?

    init {
        paint.isAntiAlias = true
        paint.style = Paint.Style.FILL
        strokeWidth = DensityUtils.dpToPx(context, 1f).toFloat()
        paint.strokeWidth = strokeWidth
        cornerRadius = context.resources.getDimension(ResourceIdsPrimary.cardCornerRadius)
        primaryColor = ResourceUtils.getColor(context, ResourceIds2.cardPrimaryColor)
        secondaryColor = ResourceUtils.getColor(context, ResourceIds2.cardSecondaryColor)
        inPlayGlowColor = ResourceUtils.getColor(context, ResourceIds2.inPlayGlowColor)
        marketGlowColor = ResourceUtils.getColor(context, ResourceIds2.marketMoverGlowColor)
        icon = ConfigHolder.getTheme().inPlayCardOverlay(context)
    }

    override fun draw(canvas: Canvas) {
        val halfStroke = strokeWidth / 2
        // The outer rectangle is inset by half a stroke on each side. With a 3px stroke on 100x60
        // bounds, this gives 1.5, 1.5, 98.5, 58.5.
        bounds[halfStroke, halfStroke, getBounds().right - halfStroke] = getBounds().bottom - halfStroke

        // Outer border, with a radial glow from the top-right corner for in-play or market-mover cards
        if (inPlay || isMarketMover) {
            // The gradient is centered at the top-right corner and its radius equals the card
            // width. It fades from the glow color to the primary color, and CLAMP keeps the
            // primary color beyond that radius. While the shader is set, the paint draws its
            // colors instead of paint.color.
            paint.shader = RadialGradient(getBounds().right.toFloat(), 0f, getBounds().width().toFloat(),
                if (inPlay) inPlayGlowColor else marketGlowColor, primaryColor, Shader.TileMode.CLAMP)
        }
        // The alpha from setAlpha is captured here because assigning paint.color below overwrites
        // the paint's alpha.
        val drawAlpha = paint.alpha
        paint.color = primaryColor
        // This combines the color's own alpha with the drawable alpha. For example, 255 * 128 /
        // 255 gives 128.
        paint.alpha = Color.alpha(primaryColor) * drawAlpha / 255
        canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, paint)

        // Inner fill, inset by the stroke width
        paint.shader = null
        // The inner rectangle is inset by a full stroke width, so an outer band strokeWidth wide
        // stays visible as the border.
        bounds[bounds.left + strokeWidth, bounds.top + strokeWidth, bounds.right - strokeWidth] = bounds.bottom - strokeWidth
        paint.color = secondaryColor
        paint.alpha = Color.alpha(secondaryColor) * drawAlpha / 255
        canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, paint)
        // The drawable alpha is restored so that the next draw starts from the value set by
        // setAlpha, not from the secondary color's alpha.
        paint.alpha = drawAlpha

        if (icon != null) {
            // The overlay covers the inner rectangle, with its coordinates truncated to whole
            // pixels.
            icon.bounds[bounds.left.toInt(), bounds.top.toInt(), bounds.right.toInt()] = bounds.bottom.toInt()
            icon.draw(canvas)
        }
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
    }

    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }
}
