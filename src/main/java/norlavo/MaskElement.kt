package norlavo

import inspection.PropertyInspector
import modifier.NodeElement

/**
 * Equality is by mode alone, so elements with the same mode compare equal.
 */
internal data class MaskElement(private val mode: String) : NodeElement<MaskNode>() {
    override fun create(): MaskNode = MaskNode(mode)

    /**
     * Writes the new mode onto the existing node rather than building a new one.
     */
    override fun update(node: MaskNode) {
        node.mode = mode
    }

    override fun PropertyInspector.inspectProperties() {
        name = "ampMask"
        value = mode
    }
}
