/*
 * Draws a circle of the radius and paint held by ScalableDrawable, centred on this drawable's
 * bounds.
 */
package app.ui

import android.graphics.Canvas
import android.graphics.Paint

class CircleBackgroundDrawable(radius: Float, paintStyle: Paint.Style?) :
    ScalableDrawable(radius, paintStyle) {

    override fun draw(canvas: Canvas) {
        canvas.drawCircle(
            bounds.centerX().toFloat(),
            bounds.centerY().toFloat(),
            radius,
            paint
        )
    }
}
