package norlavo

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.layout.LayoutInfo
import androidx.compose.ui.text.input.KeyboardType

/**
 * Queue entry for a Compose layout node: the replay node it goes under, the view hosting its
 * composition, the offset its bounds are shifted by and the keyboard type inherited from above.
 */
internal class ComposeRootWrapper(
    val layoutInfo: LayoutInfo,
    val parent: ViewNode,
    val rootContext: Any?,
    val offset: Offset,
    val keyboardType: KeyboardType?,
) : TreeNode
