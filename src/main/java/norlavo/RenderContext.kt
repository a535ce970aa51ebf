/*
 * Bundles the logger, view renderer and listener registry, and offers a lookup that follows a
 * Modifier.Node's delegates to a DrawModifierNode, rejecting some nodes by runtime class name. The
 * file-level suppression lets the code reach Compose-internal members such as kindSet.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package norlavo

import android.annotation.SuppressLint
import androidx.compose.ui.Modifier
import androidx.compose.ui.node.DelegatingNode

import androidx.compose.ui.node.DrawModifierNode

internal class RenderContext(
    val logger: LoggerWrapper,
    val viewCache: ViewRenderer,
    val nodeCache: WeakListenerRegistry,
) {
    companion object {
        // Finds the matching node, following delegating nodes; skips BackwardsCompatNode with another
        // kind set and SharedBoundsNode
        @SuppressLint("RestrictedApi")
        @JvmStatic
        fun findCompatNode(current: Modifier.Node?): DrawModifierNode? {
            if (current is DrawModifierNode) {
                // A BackwardsCompatNode passes only when its kindSet equals 4 exactly; any other
                // value ends the lookup with null instead of searching further.
                if (current.node.javaClass.simpleName == "BackwardsCompatNode" && current.node.kindSet != 4) {
                    return null
                }

                if (current.node.javaClass.simpleName == "SharedBoundsNode") {
                    return null
                }
                return current
            }
            if (current is DelegatingNode) {
                val delegate = current.delegate
                if (delegate != null) {
                    return findCompatNode(delegate)
                }
            }
            return null
        }
    }
}
