/*
 * Draws a top-to-bottom shadow gradient as a view group's foreground, in a strip of shadowHeight
 * pixels that ends where the host's bottom padding begins. attach reads the height from a
 * dimension and installs the drawable only when it is positive. The strip is positioned from the
 * host's current size and padding on every draw, not from the drawable's own bounds.
 */
package app.drawables

import androidx.core.content.ContextCompat
import androidx.core.view.children
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import velnedex.corp.velderio.client.ResourceIds2
import velnedex.corp.velderio.client.ResourceIdsPrimary

class ShadowDrawable(private val host: ViewGroup, private val shadowHeight: Int) : Drawable() {
    companion object {
        fun attach(layer: ViewGroup) {
            val height = layer.resources.getDimensionPixelSize(ResourceIdsPrimary.layerShadowHeight)
            if (height > 0) {
                layer.foreground = ShadowDrawable(layer, height)
            }
        }
    }

    /**
     * Runs from fully transparent at the top to the shadow colour at the bottom, so the darkest
     * edge sits against the padding.
     */
    private val gradient = GradientDrawable(
        GradientDrawable.Orientation.TOP_BOTTOM,
        intArrayOf(0, ContextCompat.getColor(host.context, ResourceIds2.shadowColor))
    )

    override fun draw(canvas: Canvas) {
        val shadowBottom = host.height - host.paddingBottom
        // Only drawn while the host reserves bottom padding and has a visible child
        if (host.paddingBottom > 0 && host.children.any { it.visibility == View.VISIBLE }) {
            // With host height 500, paddingBottom 60 and shadowHeight 8, the gradient covers y 432
            // to 440 across the full host width.
            gradient.setBounds(0, shadowBottom - shadowHeight, host.width, shadowBottom)
            gradient.draw(canvas)
        }
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

    override fun setAlpha(alpha: Int) {
        gradient.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        gradient.colorFilter = colorFilter
    }
}
