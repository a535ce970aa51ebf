/*
 * Text view that paints a solid 1dp bar in the underline colour along the inner edge of its bottom
 * padding, spanning the space between the left and right padding. onMeasure adds the bar's
 * thickness to the measured height.
 */
package velnedex.corp.velderio.client.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import resources.ResourceUtils
import velnedex.corp.velderio.client.ResourceIds2
import app.lobby.DensityUtils

class UnderlinedTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet?) : BaseTextView(context, attrs) {
    private val underlinePaint = Paint()
    private var underlineColor = ResourceUtils.getColor(context, ResourceIds2.underlineColor)
    /**
     * Pixel value used both for the bar's height and for the extra measured height.
     */
    private var underlineThickness = DensityUtils.dpToPx(context, 1f)

    init {
        underlinePaint.setColor(underlineColor)
        underlinePaint.setStyle(Paint.Style.FILL)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val start = getPaddingLeft()
        val end = getWidth() - getPaddingRight()

        // The bar's bottom is the top of the bottom padding, and its top is one thickness above
        // that. For example, height 40, bottom padding 4 and thickness 3 give a bar from y 33 to y
        // 36.
        canvas.drawRect(
            start.toFloat(),
            (getHeight() - getPaddingBottom() - underlineThickness).toFloat(),
            end.toFloat(), (getHeight() - getPaddingBottom()).toFloat(), underlinePaint
        )
    }

    public override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val height = getMeasuredHeight()
        // Reserve room below the text for the underline
        setMeasuredDimension(getMeasuredWidth(), height + underlineThickness)
    }
}
