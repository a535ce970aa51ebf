package norlavo

/**
 * drawModifierNode is null when the matching modifier node has no draw node.
 */
internal data class ModifierNodeData @OptIn(x2.a_3::class) constructor(
    val modifierData: ModifierData,
    val drawModifierNode: x2.s_2?,
)
