package norlavo

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection

/**
 * What a Compose node's drawing is recorded from: its size and position, its modifier nodes in
 * chain order, the opacity inherited from its parent and whether what it draws is masked.
 */
internal class CompositionData(
    val id: Int,
    val width: Int,
    val height: Int,
    val density: Density,
    val layoutDirection: LayoutDirection,
    val position: Offset,
    val groups: List<ModifierNodeData>,
    val alpha: Float,
    val wrapRecordingCanvas: Boolean,
)
