/*
 * Describes a child node at one depth level below the depth given at construction.
 */
package norlavo

import com.amplitude.android.sessionreplay.SessionReplay

class NodeDepthMapper(
    private val depth: Int,
) : (ViewNode) -> Any? {
    override fun invoke(child: ViewNode): Any? = SessionReplay.describeNode(child, depth + 1)
}
