package norlavo

import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.layout.ModifierInfo
import androidx.compose.ui.platform.InspectableValue

/**
 * One modifier of a layout node: where it is laid out, its hash (to tell when the chain changed),
 * its inspector view and, for a graphics layer, the layer's values.
 */
internal class ModifierData(
    val info: ModifierInfo,
    val modifierHash: Int,
    val inspectable: InspectableValue?,
    val layerScope: GraphicsLayerScope?,
)
