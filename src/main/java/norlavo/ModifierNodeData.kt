/*
 * Pairs a modifier's data with the draw node found for it, or null.
 */
package norlavo

internal data class ModifierNodeData @OptIn(androidx.compose.ui.ExperimentalComposeUiApi::class) constructor(
    val modifierData: ModifierData,
    val drawModifierNode: androidx.compose.ui.node.DrawModifierNode?,
)
