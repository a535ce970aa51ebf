package norlavo

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView

/**
 * Maps an Android view to a replay node under the node it was found under, and queues its
 * children: plain views as they are, Compose views by their root layout node.
 */
internal class AndroidViewMapper(private val builder: ComposeNodeTreeBuilder) {
    private val sessionHolder = SessionHolder(builder.viewCache, builder.logger)

    fun map(entry: ViewNodeWrapper): Pair<ViewNode?, List<TreeNode>> {
        val view = entry.view
        if (view.visibility != View.VISIBLE || view.width <= 0 || view.height <= 0) {
            builder.logger.logDebugLazy(InvisibleViewLog(entry))
            return NodeMappingResult.EMPTY
        }
        val parent = entry.node
        val viewCache = builder.viewCache
        val id =
            viewCache.nodeId(view) {
                // The id is forgotten once the view leaves its window; the id map is keyed by
                // identity hash.
                view.addOnAttachStateChangeListener(ViewDetachCleanup(view, sessionHolder, System.identityHashCode(view)))
            }
        // A tag on the view wins; without one the parent's tag applies to the whole subtree.
        val maskTag = MASK_TAGS.firstOrNull { ViewTags.hasTag(view, it) } ?: parent?.maskTag
        val node =
            ViewNode(
                nodeId = id,
                viewClassName = view.javaClass.simpleName,
                className = resourceName(view),
                isRoot = parent == null,
                tagName = if (view is WebView) "iframe" else "div",
                positionX = view.left,
                positionY = view.top,
                rotation = view.rotation,
                width = view.width,
                height = view.height,
                scrollX = view.scrollX,
                scrollY = view.scrollY,
                matrix = view.matrix.takeUnless { it.isIdentity },
                isBlocked = maskTag == "amp-block",
                translateX = view.alpha,
            )
        node.maskTag = maskTag
        parent?.addChild(node)
        if (node.isBlocked) {
            return node to emptyList()
        }
        if (view is WebView) {
            builder.webViewManager.onPageUpdated(view, id)
            return node to emptyList()
        }
        // A group draws only its background itself; its children are recorded on their own.
        if (view !is ViewGroup || view.background != null) {
            node.transientProps.defaultValueFn = viewCache.renderingFor(view, id, maskTag)
        }
        if (view !is ViewGroup) {
            return node to emptyList()
        }
        val wrap = ComposeViewWrapperFactory(node, sessionHolder)
        val children = (0 until view.childCount).mapNotNull { wrap(view.getChildAt(it)) as? TreeNode }
        return node to children
    }

    private fun resourceName(view: View): String? =
        if (view.id == View.NO_ID) {
            null
        } else {
            try {
                view.resources.getResourceName(view.id)
            } catch (e: Exception) {
                null
            }
        }

    private companion object {
        val MASK_TAGS = listOf("amp-block", "amp-mask", "amp-unmask")
    }
}
