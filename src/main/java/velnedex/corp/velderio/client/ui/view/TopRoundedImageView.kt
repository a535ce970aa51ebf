/*
 * Draws an image clipped so its top two corners are rounded by 16dp and its bottom corners stay
 * square. The clip path is rebuilt on every draw from the current width and height, so it follows
 * size changes.
 */
package velnedex.corp.velderio.client.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import app.lobby.DensityUtils

class TopRoundedImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    private val path = Path()
    private val cornerRadius = DensityUtils.dpToPx(context, 16f).toFloat()

    override fun onDraw(canvas: Canvas) {
        // Each corner takes an x and a y radius, in clockwise order from the top-left.
        val radiusArray = floatArrayOf(
            cornerRadius, cornerRadius,  // top-left
            cornerRadius, cornerRadius,  // top-right
            0f, 0f,                      // bottom-right
            0f, 0f                       // bottom-left
        )

        val rect = RectF(0f, 0f, width.toFloat(), height.toFloat())

        path.reset()
        path.addRoundRect(rect, radiusArray, Path.Direction.CW)

        // The clip has to be set before super.onDraw so that the image is painted inside it.
        canvas.clipPath(path)
        super.onDraw(canvas)
    }
}
