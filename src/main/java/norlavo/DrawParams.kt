package norlavo

import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Canvas
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection

/**
 * A mutable holder that groups Compose density, layout direction, canvas and size so they can be
 * passed and updated together.
 */
data class DrawParams(
    var density: Density,
    var layoutDirection: LayoutDirection,
    var canvas: Canvas,
    var size: Size,
)
