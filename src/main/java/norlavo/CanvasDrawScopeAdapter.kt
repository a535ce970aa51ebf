package norlavo

import androidx.compose.ui.graphics.Canvas

/**
 * Reads and writes go straight to state.drawParams, so changes are seen by the wrapped scope.
 */
internal class CanvasDrawScopeAdapter(private val state: CanvasDrawScope) : f2.e_2 {
    /**
     * Created once and bound to this adapter.
     */
    private val drawContext: f2.k_2 = DrawTransformAdapter(this)
    override fun a() = drawContext
    override fun c(): Canvas = state.drawParams.canvas
    override fun getLayoutDirection() = state.drawParams.layoutDirection
    override fun setLayoutDirection(value: U2.v_2) { state.drawParams.layoutDirection = value }
    override fun getDensity() = state.drawParams.density
    override fun setDensity(value: U2.e_2) { state.drawParams.density = value }
    override fun getSize_NH_jbRc() = state.drawParams.size
    override fun d(d: Long) { state.drawParams.size = d }
    override fun f(value: Canvas) { state.drawParams.canvas = value }
}
