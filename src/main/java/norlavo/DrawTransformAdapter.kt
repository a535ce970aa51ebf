/*
 * Lets Compose code that expects a DrawTransform act on a plain DrawContext: every call goes to
 * the context's canvas when it is made. Nothing is recorded or undone later. Pivoted rotate and
 * scale are built from plain translations. Inset is the only call that changes the context's size
 * as well as its canvas, and no call here restores either.
 */
package norlavo

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.ClipOp
import androidx.compose.ui.graphics.Matrix
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawContext
import androidx.compose.ui.graphics.drawscope.DrawTransform

/**
 * Applies each transform to the canvas of drawContext; an inset also shrinks its size.
 */
internal class DrawTransformAdapter(private val drawContext: DrawContext) : DrawTransform {
    override val size: Size
        get() = drawContext.size

    override fun inset(left: Float, top: Float, right: Float, bottom: Float) {
        val canvas = drawContext.canvas
        // Each axis shrinks by both of its insets: 100x50 inset by left 10, top 5, right 20,
        // bottom 5 becomes 70x40.
        val newSize = size.copy(width = size.width - (left + right), height = size.height - (top + bottom))
        drawContext.size = newSize
        // Moving the origin to the inset's top-left makes drawing at 0,0 land inside the shrunk
        // area.
        canvas.translate(left, top)
    }

    override fun clipRect(left: Float, top: Float, right: Float, bottom: Float, clipOp: ClipOp) {
        drawContext.canvas.clipRect(left, top, right, bottom, clipOp)
    }

    override fun clipPath(path: Path, clipOp: ClipOp) {
        drawContext.canvas.clipPath(path, clipOp)
    }

    override fun translate(left: Float, top: Float) {
        drawContext.canvas.translate(left, top)
    }

    override fun rotate(degrees: Float, pivot: Offset) {
        val canvas = drawContext.canvas
        // Moving the pivot to the origin, rotating and moving back turns the drawing about the
        // pivot rather than the canvas origin; scale below does the same.
        canvas.translate(pivot.x, pivot.y)
        canvas.rotate(degrees)
        canvas.translate(-pivot.x, -pivot.y)
    }

    override fun scale(scaleX: Float, scaleY: Float, pivot: Offset) {
        val canvas = drawContext.canvas
        canvas.translate(pivot.x, pivot.y)
        canvas.scale(scaleX, scaleY)
        canvas.translate(-pivot.x, -pivot.y)
    }

    override fun transform(matrix: Matrix) {
        drawContext.canvas.concat(matrix)
    }
}
