/*
 * Stands in for a real canvas while a view or node draws, and hands every call to the wrapped
 * canvas. Saves, clips and transforms go through unchanged, so a masked box lands exactly where
 * the original drawing would have. Each text and bitmap call is replaced by a drawRect over the
 * area the content would cover. For bitmaps that area is the destination or mapped bounds; for
 * text it is the measured glyph bounds. Only colour and fill style are taken from the caller's
 * paint.
 */
package norlavo

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Region

/**
 * Canvas that passes every drawing on to canvas, except that text and bitmaps are drawn as
 * filled boxes in their paint's colour, so what they show is not recorded.
 */
internal class MaskCanvas(val canvas: Canvas) : Canvas() {
    /**
     * Reused by every text mask to receive the measured glyph bounds, so no Rect is allocated per
     * call.
     */
    private val bounds = Rect()
    /**
     * One Paint shared by all masked draws; mask() overwrites it each time, so it holds the values
     * of the latest call only.
     */
    private val maskPaint = Paint()

    private fun mask(paint: Paint?): Paint =
        maskPaint.apply {
            // The full ARGB colour is copied, so a text paint of 0x80FF0000 gives a
            // half-transparent red box. A null paint, which the bitmap calls allow, falls back to
            // gray.
            color = paint?.color ?: android.graphics.Color.GRAY
            style = Paint.Style.FILL
        }

    private fun maskText(text: CharSequence, start: Int, end: Int, x: Float, y: Float, paint: Paint) {
        // The bounds are relative to the text origin at the baseline, so top is negative. Bounds
        // of left 1, top -12, right 40, bottom 3 at x 10, y 50 give a box from 11,38 to 50,53.
        paint.getTextBounds(text, start, end, bounds)
        canvas.drawRect(x + bounds.left, y + bounds.top, x + bounds.right, y + bounds.bottom, mask(paint))
    }

    /**
     * The base Canvas() has no bitmap of its own, so the size is read from the wrapped canvas.
     */
    override fun getWidth(): Int = canvas.width

    override fun getHeight(): Int = canvas.height

    /**
     * Always reports a software canvas, whatever the wrapped canvas is.
     */
    override fun isHardwareAccelerated(): Boolean = false

    /**
     * Save and restore act on the wrapped canvas, so clip and matrix state exists only there and
     * also applies to the masked boxes.
     */
    override fun save(): Int = canvas.save()

    override fun saveLayer(bounds: RectF?, paint: Paint?): Int = canvas.saveLayer(bounds, paint)

    override fun saveLayerAlpha(bounds: RectF?, alpha: Int): Int = canvas.saveLayerAlpha(bounds, alpha)

    override fun restore() = canvas.restore()

    override fun restoreToCount(saveCount: Int) = canvas.restoreToCount(saveCount)

    override fun getSaveCount(): Int = canvas.saveCount

    override fun translate(dx: Float, dy: Float) = canvas.translate(dx, dy)

    override fun scale(sx: Float, sy: Float) = canvas.scale(sx, sy)

    override fun rotate(degrees: Float) = canvas.rotate(degrees)

    override fun skew(sx: Float, sy: Float) = canvas.skew(sx, sy)

    override fun concat(matrix: Matrix?) = canvas.concat(matrix)

    override fun setMatrix(matrix: Matrix?) = canvas.setMatrix(matrix)

    @Deprecated("Deprecated in Java")
    override fun getMatrix(ctm: Matrix) = @Suppress("DEPRECATION") canvas.getMatrix(ctm)

    override fun clipRect(rect: RectF): Boolean = canvas.clipRect(rect)

    override fun clipRect(rect: Rect): Boolean = canvas.clipRect(rect)

    override fun clipRect(left: Float, top: Float, right: Float, bottom: Float): Boolean =
        canvas.clipRect(left, top, right, bottom)

    override fun clipRect(left: Int, top: Int, right: Int, bottom: Int): Boolean =
        canvas.clipRect(left, top, right, bottom)

    @Deprecated("Deprecated in Java")
    override fun clipRect(rect: RectF, op: Region.Op): Boolean = @Suppress("DEPRECATION") canvas.clipRect(rect, op)

    override fun clipOutRect(rect: RectF): Boolean = canvas.clipOutRect(rect)

    override fun clipOutRect(rect: Rect): Boolean = canvas.clipOutRect(rect)

    override fun clipPath(path: Path): Boolean = canvas.clipPath(path)

    override fun clipOutPath(path: Path): Boolean = canvas.clipOutPath(path)

    override fun getClipBounds(bounds: Rect): Boolean = canvas.getClipBounds(bounds)

    override fun drawColor(color: Int) = canvas.drawColor(color)

    override fun drawColor(color: Int, mode: android.graphics.PorterDuff.Mode) = canvas.drawColor(color, mode)

    override fun drawARGB(a: Int, r: Int, g: Int, b: Int) = canvas.drawARGB(a, r, g, b)

    override fun drawRGB(r: Int, g: Int, b: Int) = canvas.drawRGB(r, g, b)

    override fun drawPaint(paint: Paint) = canvas.drawPaint(paint)

    override fun drawPoint(x: Float, y: Float, paint: Paint) = canvas.drawPoint(x, y, paint)

    override fun drawLine(startX: Float, startY: Float, stopX: Float, stopY: Float, paint: Paint) =
        canvas.drawLine(startX, startY, stopX, stopY, paint)

    override fun drawLines(pts: FloatArray, paint: Paint) = canvas.drawLines(pts, paint)

    override fun drawRect(rect: RectF, paint: Paint) = canvas.drawRect(rect, paint)

    override fun drawRect(r: Rect, paint: Paint) = canvas.drawRect(r, paint)

    override fun drawRect(left: Float, top: Float, right: Float, bottom: Float, paint: Paint) =
        canvas.drawRect(left, top, right, bottom, paint)

    override fun drawOval(oval: RectF, paint: Paint) = canvas.drawOval(oval, paint)

    override fun drawOval(left: Float, top: Float, right: Float, bottom: Float, paint: Paint) =
        canvas.drawOval(left, top, right, bottom, paint)

    override fun drawCircle(cx: Float, cy: Float, radius: Float, paint: Paint) = canvas.drawCircle(cx, cy, radius, paint)

    override fun drawArc(oval: RectF, startAngle: Float, sweepAngle: Float, useCenter: Boolean, paint: Paint) =
        canvas.drawArc(oval, startAngle, sweepAngle, useCenter, paint)

    override fun drawRoundRect(rect: RectF, rx: Float, ry: Float, paint: Paint) = canvas.drawRoundRect(rect, rx, ry, paint)

    override fun drawRoundRect(left: Float, top: Float, right: Float, bottom: Float, rx: Float, ry: Float, paint: Paint) =
        canvas.drawRoundRect(left, top, right, bottom, rx, ry, paint)

    override fun drawPath(path: Path, paint: Paint) = canvas.drawPath(path, paint)

    /**
     * The box covers the bitmap at its own pixel size: a 32x16 bitmap at 5,5 is masked from 5,5 to
     * 37,21.
     */
    override fun drawBitmap(bitmap: Bitmap, left: Float, top: Float, paint: Paint?) =
        canvas.drawRect(left, top, left + bitmap.width, top + bitmap.height, mask(paint))

    /**
     * The source rect is ignored; the destination is already in canvas coordinates, so it becomes
     * the box as given.
     */
    override fun drawBitmap(bitmap: Bitmap, src: Rect?, dst: RectF, paint: Paint?) = canvas.drawRect(dst, mask(paint))

    override fun drawBitmap(bitmap: Bitmap, src: Rect?, dst: Rect, paint: Paint?) = canvas.drawRect(dst, mask(paint))

    override fun drawBitmap(bitmap: Bitmap, matrix: Matrix, paint: Paint?) {
        // The rectangle starts as the bitmap's own bounds.
        val rect = RectF(0f, 0f, bitmap.width.toFloat(), bitmap.height.toFloat())
        // mapRect gives the axis-aligned bounds of the transformed rectangle, so a rotated bitmap
        // is masked by its bounding box, and a scale of 2 turns 10x10 into 0,0 to 20,20.
        matrix.mapRect(rect)
        canvas.drawRect(rect, mask(paint))
    }

    /**
     * The slice is copied into its own String, so the range measured becomes 0 to count.
     */
    override fun drawText(text: CharArray, index: Int, count: Int, x: Float, y: Float, paint: Paint) =
        maskText(String(text, index, count), 0, count, x, y, paint)

    override fun drawText(text: String, x: Float, y: Float, paint: Paint) = maskText(text, 0, text.length, x, y, paint)

    override fun drawText(text: String, start: Int, end: Int, x: Float, y: Float, paint: Paint) =
        maskText(text, start, end, x, y, paint)

    override fun drawText(text: CharSequence, start: Int, end: Int, x: Float, y: Float, paint: Paint) =
        maskText(text, start, end, x, y, paint)

    /**
     * The context range and direction are ignored; only the drawn characters are measured, as with
     * drawText.
     */
    override fun drawTextRun(
        text: CharArray,
        index: Int,
        count: Int,
        contextIndex: Int,
        contextCount: Int,
        x: Float,
        y: Float,
        isRtl: Boolean,
        paint: Paint,
    ) = maskText(String(text, index, count), 0, count, x, y, paint)

    /**
     * The box spans start to end only; contextStart, contextEnd and isRtl play no part.
     */
    override fun drawTextRun(
        text: CharSequence,
        start: Int,
        end: Int,
        contextStart: Int,
        contextEnd: Int,
        x: Float,
        y: Float,
        isRtl: Boolean,
        paint: Paint,
    ) = maskText(text, start, end, x, y, paint)
}
