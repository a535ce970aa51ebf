/*
 * Compose modifier element that attaches a MaskNode carrying a mode string. create builds the
 * node, update copies the mode onto the existing node, and the inspector shows it as ampMask.
 */
package norlavo

import androidx.compose.ui.node.ModifierNodeElement
import androidx.compose.ui.platform.InspectorInfo

internal data class MaskElement(val mode: String) : ModifierNodeElement<MaskNode>() {
    override fun create(): MaskNode = MaskNode(mode)

    override fun update(node: MaskNode) {
        node.mode = mode
    }

    override fun InspectorInfo.inspectableProperties() {
        name = "ampMask"
        value = mode
    }
}
