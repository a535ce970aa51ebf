/*
 * Draws an icon over a blurred shadow of its own shape. onBoundsChange fits the icon inside the
 * bounds less blurPadding on each side, keeping its aspect ratio, and rebuilds the shadow. draw
 * builds the shadow lazily if it is missing, then paints it at its offset before drawing the icon.
 * The shadow is the icon's blurred alpha mask, tinted by shadowPaint with the theme's shadow
 * colour. setIcon reruns this layout for a new icon.
 */
package app.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.drawable.Drawable
import app.config.ConfigHolder
import app.lobby.DensityUtils
import kotlin.math.ceil
import kotlin.math.max

internal class ShadowIconDrawable(
    private val context: Context,
    private var icon: Drawable,
    private val targetWidth: Int,
    private val targetHeight: Int
) : Drawable() {

    private val blurRadius = DensityUtils.dpToPx(context, 3f).toFloat()
    /**
     * The padding is the blur radius rounded up and is never under 1 px, so the blur has room on
     * each side. A 6.0 px radius gives 6.
     */
    private val blurPadding = max(1, ceil(blurRadius).toInt())

    private val blurPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        maskFilter = BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL)
    }

    private val shadowPaint =
        Paint(Paint.ANTI_ALIAS_FLAG).apply { color = ConfigHolder.getTheme().shadowColor }

    private val iconBounds = Rect()
    private var shadowBitmap: Bitmap? = null
    private var shadowDx = 0
    private var shadowDy = 0

    fun setIcon(icon: Drawable) {
        this.icon = icon
        onBoundsChange(bounds)
        invalidateSelf()
    }

    override fun draw(canvas: Canvas) {
        if (shadowBitmap == null) {
            buildShadowBitmap()
        }
        shadowBitmap?.let {
            canvas.drawBitmap(
                it,
                (iconBounds.left + shadowDx).toFloat(),
                (iconBounds.top + shadowDy).toFloat(),
                shadowPaint
            )
        }
        icon.draw(canvas)
    }

    override fun getOpacity() = PixelFormat.TRANSLUCENT

    override fun setAlpha(alpha: Int) {
        shadowPaint.alpha = alpha
        icon.alpha = alpha
        invalidateSelf()
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        shadowPaint.colorFilter = colorFilter
        icon.colorFilter = colorFilter
        invalidateSelf()
    }

    /**
     * Intrinsic size adds the padding on both sides, so a target of 24 with padding 6 gives 36. -1
     * means there is no intrinsic size.
     */
    override fun getIntrinsicWidth() = if (targetWidth > 0) targetWidth + blurPadding * 2 else -1
    override fun getIntrinsicHeight() = if (targetHeight > 0) targetHeight + blurPadding * 2 else -1

    override fun onBoundsChange(bounds: Rect) {
        super.onBoundsChange(bounds)
        val width = bounds.width() - blurPadding * 2
        val height = bounds.height() - blurPadding * 2
        // Bounds that are too small return early, keeping the previous icon bounds and shadow.
        if (width <= 0 || height <= 0) return

        val intrinsicWidth = icon.intrinsicWidth.toFloat()
        val intrinsicHeight = icon.intrinsicHeight.toFloat()
        if (intrinsicWidth <= 0f || intrinsicHeight <= 0f) {
            iconBounds.set(
                bounds.left + blurPadding,
                bounds.top + blurPadding,
                bounds.right - blurPadding,
                bounds.bottom - blurPadding
            )
        } else {
            // Fit-inside scale: 36x36 bounds with padding 6 leave room of 24x24. A 48x32 icon then
            // scales by min(0.5, 0.75) = 0.5 to 24x16, centred. Integer halving can drop one pixel
            // from an odd size.
            val scale = (width / intrinsicWidth).coerceAtMost(height / intrinsicHeight)
            val drawnWidth = (intrinsicWidth * scale).toInt()
            val drawnHeight = (intrinsicHeight * scale).toInt()
            iconBounds.set(
                bounds.centerX() - drawnWidth / 2,
                bounds.centerY() - drawnHeight / 2,
                bounds.centerX() + drawnWidth / 2,
                bounds.centerY() + drawnHeight / 2
            )
        }
        icon.bounds = iconBounds
        buildShadowBitmap()
    }

    private fun buildShadowBitmap() {
        shadowBitmap?.recycle()
        shadowBitmap = null
        val width = iconBounds.width()
        val height = iconBounds.height()
        if (width <= 0 || height <= 0) return

        val original =
            Bitmap.createBitmap(width + blurPadding * 2, height + blurPadding * 2, Bitmap.Config.ARGB_8888)
        val originalCanvas = Canvas(original)
        // The icon is drawn at the padding offset inside the larger bitmap, then its real bounds
        // are restored, because draw paints wherever the icon's bounds place it.
        icon.setBounds(
            blurPadding,
            blurPadding,
            blurPadding + width,
            blurPadding + height
        )
        icon.draw(originalCanvas)
        icon.bounds = iconBounds

        val offset = IntArray(2)
        shadowBitmap = original.extractAlpha(blurPaint, offset)
        // extractAlpha reports where the blurred mask starts relative to the bitmap. Subtracting
        // the padding makes that position relative to the icon's top-left, so an offset of -6 with
        // padding 6 gives -12.
        shadowDx = offset[0] - blurPadding
        shadowDy = offset[1] - blurPadding
        original.recycle()
    }
}
