/*
 * Draws uppercased text as an outline stroke, centred horizontally, with a vertical gradient
 * shader, sized from the drawable's height. setText and onBoundsChange mark the measurement dirty,
 * and draw measures lazily before positioning the text. onBoundsChange also rebuilds the gradient,
 * which stays null while the height is zero.
 */
package app.drawables

import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.Shader
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import androidx.core.graphics.withClip
import app.lobby.DensityUtils
import velnedex.corp.velderio.client.ResourceIds2
import velnedex.corp.velderio.client.ResourceIdsTertiary

class TextDrawable(context: Context) : Drawable() {
    private val startColor = context.getColor(ResourceIds2.textGradientStartColor)
    private var endColor = 0

    private val typeface: Typeface? = androidx.core.content.res.ResourcesCompat.getFont(context, ResourceIdsTertiary.fontResource)
    private val paint = TextPaint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG).apply {
        style = Paint.Style.STROKE
        typeface = this@TextDrawable.typeface
        strokeWidth = DensityUtils.dpToPx(context, 1f).toFloat()
    }

    private var gradient: LinearGradient? = null

    private var textWidth = 0f
    private var text: CharSequence = ""
    private var dirty = true

    fun measureText(text: CharSequence) {
        // Text size is 1.4 times the bounds height, so 50 px of height gives 70 px text; glyphs
        // can exceed the bounds and are trimmed by the clip in draw.
        val textSize = bounds.height() * 1.4f
        // With empty height the width is recorded as zero, which makes draw skip the text.
        if (textSize <= 0f) {
            textWidth = 0f
            dirty = false
            return
        }

        paint.textSize = textSize
        textWidth = paint.measureText(text, 0, text.length)
        dirty = false
    }

    fun setText(text: CharSequence) {
        val builder = SpannableStringBuilder(text)
        // Uppercases through the builder one lowercase character at a time, so existing spans stay
        // on the text.
        for (i in 0 until builder.length) {
            if (builder[i].isLowerCase()) {
                builder.replace(i, i + 1, "${builder[i]}".uppercase())
            }
        }
        // When the stored text equals the new builder, returns without marking dirty or asking for
        // a redraw.
        if (this.text == builder) return
        this.text = builder
        dirty = true
        invalidateSelf()
    }

    fun updateGradient() {
        val height = bounds.height().toFloat()
        // A null gradient makes draw paint the stroke with no shader.
        if (height <= 0f) {
            gradient = null
            return
        }

        gradient = LinearGradient(
            0f,
            0f,
            0f,
            height,
            startColor,
            endColor,
            Shader.TileMode.CLAMP
        )
    }

    override fun draw(canvas: Canvas) {
        if (bounds.isEmpty || text.isEmpty()) return

        if (dirty) {
            measureText(text)
        }

        if (textWidth <= 0f) return
        // Bounds 0..200 wide with a 120 px text width give x = 40.
        val x = bounds.left + (bounds.width() - textWidth) / 2f
        // The baseline sits 85% of the way down, so a 50 px high bounds from top 0 gives y = 42.5.
        val y = bounds.top + bounds.height() - (bounds.height() * 0.15f)

        val clipBounds = bounds
        canvas.withClip(clipBounds) {
            // The shader is set only around this call and cleared again afterwards.
            paint.shader = gradient
            drawText(text, 0, text.length, x, y, paint)
            paint.shader = null
        }
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

    override fun onBoundsChange(bounds: Rect) {
        super.onBoundsChange(bounds)
        updateGradient()
        // The text size depends on the height, so the width must be measured again at the next
        // draw.
        dirty = true
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
        invalidateSelf()
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
        invalidateSelf()
    }
}
