/*
 * Queue entry pairing an Android view with a mapped node, possibly null.
 */
package norlavo

import android.view.View

internal class ViewNodeWrapper(
    val view: View,
    val node: ViewNode?,
) : TreeNode
