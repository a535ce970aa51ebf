/*
 * Modifier node holding the mutable mode string that MaskElement sets in create and update.
 */
package norlavo

import androidx.compose.ui.Modifier

internal class MaskNode(
    var mode: String,
) : Modifier.Node()
