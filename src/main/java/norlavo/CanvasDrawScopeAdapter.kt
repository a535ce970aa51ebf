/*
 * Exposes a CanvasDrawScope's drawParams as a Compose DrawContext. Each property reads and writes
 * the shared drawParams directly, so changes made through the context are seen by the scope. The
 * transform is a single DrawTransformAdapter built once over this context.
 */
package norlavo

import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Canvas
import androidx.compose.ui.graphics.drawscope.DrawContext
import androidx.compose.ui.graphics.drawscope.DrawTransform
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection

internal class CanvasDrawScopeAdapter(private val state: CanvasDrawScope) : DrawContext {
    private val drawTransform: DrawTransform = DrawTransformAdapter(this)
    override val transform: DrawTransform get() = drawTransform
    override var canvas: Canvas
        get() = state.drawParams.canvas
        set(value) { state.drawParams.canvas = value }
    override var layoutDirection: LayoutDirection
        get() = state.drawParams.layoutDirection
        set(value) { state.drawParams.layoutDirection = value }
    override var density: Density
        get() = state.drawParams.density
        set(value) { state.drawParams.density = value }
    override var size: Size
        get() = state.drawParams.size
        set(value) { state.drawParams.size = value }
}
