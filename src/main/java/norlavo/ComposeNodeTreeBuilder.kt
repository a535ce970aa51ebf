/*
 * Walks a mixed tree of Android views and Compose layout nodes breadth-first, mapping one entry
 * per call to processNext into a ViewNode attached to its parent. Callers seed an ArrayDeque with
 * root entries and call processNext until it is empty; each call removes the head and appends that
 * node's children at the tail. View entries go to the lazily built view mapper, while Compose
 * entries are read here: their modifiers give bounds, scroll, label, mask tag, keyboard type and
 * layer alpha, and reflection yields modifier nodes and z-sorted children. Per-node modifier
 * hashes kept in nodeCache decide when a node's cached picture renderer is rebuilt.
 */
package norlavo

import android.view.View
import androidx.compose.foundation.ScrollState
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.runtime.collection.MutableVector
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.layout.LayoutInfo
import androidx.compose.ui.layout.boundsInRoot
import androidx.compose.ui.node.InteroperableComposeUiNode
import androidx.compose.ui.platform.InspectableValue
import androidx.compose.ui.text.input.ImeOptions
import androidx.compose.ui.text.input.KeyboardType
import com.amplitude.android.sessionreplay.config.MaskLevel
import java.lang.reflect.Field
import kotlin.collections.ArrayDeque

@OptIn(androidx.compose.ui.InternalComposeUiApi::class)
internal class ComposeNodeTreeBuilder(
    val logger: LoggerWrapper,
    val viewCache: ViewRenderer,
    val webViewManager: WebViewSessionManager,
) {

    val mappingSupport = lazy(MappingSupportFactory)
    /**
     * Both mappers are built on first access from factories that receive this builder; the compose
     * mapper supplies the view cache, logger and node cache used below.
     */
    val viewMapper = lazy(ViewMapperFactory(this))
    val composeMapper = lazy(SnapshotPayloadProvider(this))

    /**
     * Maps the first entry of [deque] to a [ViewNode] and appends the entries of its children.
     */
    fun processNext(deque: ArrayDeque<TreeNode>): ViewNode? {
        // removeFirst throws NoSuchElementException on an empty deque, so callers must check
        // isEmpty before each call.
        val entry = deque.removeFirst()
        val result: Pair<ViewNode?, List<TreeNode>> = when (entry) {
            is ViewNodeWrapper -> viewMapper.value.map(entry)
            is ComposeRootWrapper -> {
                val mapper = composeMapper.value
                val layoutInfo = entry.layoutInfo
                // Only attached and placed nodes with a size are mapped
                if (layoutInfo.isAttached && layoutInfo.isPlaced && layoutInfo.width > 0 && layoutInfo.height > 0) {
                    val id = mapper.viewCache.nodeId(layoutInfo, null)
                    val parent = entry.parent
                    val modifierInfo = layoutInfo.getModifierInfo()
                    val layoutBounds = layoutInfo.coordinates.boundsInRoot()
                    val firstModifierBounds =
                        modifierInfo.firstOrNull()?.coordinates?.boundsInRoot() ?: layoutBounds
                    // Children are shifted by the gap between the layout's corner and its first
                    // modifier's corner; a layout at (40, 100) whose first modifier starts at (32,
                    // 92) passes (8, 8) down, and with no modifiers the gap is zero.
                    val childOffset = layoutBounds.topLeft - firstModifierBounds.topLeft
                    // The node takes the first modifier's bounds when any modifier exists, moved
                    // by the offset handed down from its parent entry.
                    val bounds = (if (modifierInfo.isNotEmpty()) firstModifierBounds else layoutBounds)
                        .translate(entry.offset)
                    // The parent's translateX seeds a running product with every graphics layer
                    // alpha in the chain; a parent value of 0.5 and one layer with alpha 0.4 give
                    // 0.2, stored in this node's translateX.
                    var opacity = parent.translateX
                    val modifierDataList = ArrayList<ModifierData>(modifierInfo.size)
                    var tag: String? = null
                    var keyboardType: KeyboardType? = null
                    var scrollX = 0
                    var scrollY = 0
                    var isText = false
                    var label: String? = null
                    for (info in modifierInfo) {
                        val modifier = info.modifier
                        val inspectable = modifier as? InspectableValue
                        val modifierHash = modifier.hashCode()
                        // Only the first MaskElement in the chain sets the tag; later ones are
                        // ignored.
                        if (tag == null && modifier is MaskElement) {
                            tag = modifier.mode
                        }
                        val layerScope: GraphicsLayerScope? = if (inspectable == null) {
                            null
                        } else {
                            when (inspectable.nameFallback) {
                                "layoutInScroll", "scroll" -> {
                                    // The scroll offset goes to scrollY for a vertical scroll and
                                    // to scrollX otherwise, including when isVertical is absent; a
                                    // later scroll modifier overwrites an earlier one.
                                    val properties = inspectable.inspectableElements.associate { it.name to it.value }
                                    val isVertical = (properties["isVertical"] as? Boolean) ?: false
                                    val state = properties["state"] as? ScrollState
                                    if (state != null) {
                                        val scrollValue = state.value
                                        if (isVertical) {
                                            scrollY = scrollValue
                                        } else {
                                            scrollX = scrollValue
                                        }
                                    }
                                    null
                                }
                                "layoutId" -> {
                                    // Each layoutId modifier overwrites the label, so a later one
                                    // whose value is not a String resets it to null.
                                    label = inspectable.valueOverride as? String
                                    null
                                }
                                "graphicsLayer" -> {
                                    val properties = inspectable.inspectableElements.associate { it.name to it.value }
                                    @Suppress("UNCHECKED_CAST")
                                    val block = properties["block"] as? (GraphicsLayerScope.() -> Unit)
                                    // When the layer lambda is available it runs against a fresh
                                    // scope, so the alpha it sets is what multiplies opacity
                                    // below.
                                    if (block != null) {
                                        GraphicsLayerScope().apply(block)
                                    } else {
                                        // Rebuild the layer from its inspected properties
                                        val scope = GraphicsLayerScope()
                                        // Missing values default to alpha 1 and zero translation,
                                        // which leaves opacity unchanged.
                                        scope.alpha = (properties["alpha"] as? Float) ?: 1f
                                        scope.translationX = (properties["translationX"] as? Float) ?: 0f
                                        scope.translationY = (properties["translationY"] as? Float) ?: 0f
                                        scope
                                    }
                                }
                                "TextStringSimpleElement" -> {
                                    isText = true
                                    null
                                }
                                "CoreTextFieldSemanticsModifier" -> {
                                    val options = imeOptionsOf(info.modifier)
                                    if (options != null) {
                                        keyboardType = options.keyboardType
                                    } else {
                                        mapper.logger.delegate?.warn(
                                            "Unable to extract ImeOptions from CoreTextFieldSemanticsModifier",
                                        )
                                    }
                                    null
                                }
                                else -> null
                            }
                        }
                        // One ModifierData is added per modifier, in chain order, so this list
                        // lines up index by index with the modifier nodes zipped with it further
                        // down.
                        modifierDataList.add(ModifierData(info, modifierHash, inspectable, layerScope))
                        if (layerScope != null) {
                            opacity *= layerScope.alpha
                        }
                    }
                    val nodeLabel = label ?: "unknown"
                    // Without its own MaskElement a node inherits the parent's mask tag, so a
                    // blocking or masking tag covers the whole subtree.
                    val maskTag = tag ?: parent.maskTag
                    val isBlocked = maskTag == "amp-block"
                    val view: View? = (layoutInfo as? InteroperableComposeUiNode)?.getInteropView()
                    val node = ViewNode(
                        nodeId = id,
                        viewClassName = nodeLabel,
                        isBlocked = isBlocked,
                        positionX = bounds.left.toInt(),
                        positionY = bounds.top.toInt(),
                        rotation = 0f,
                        width = (bounds.right - bounds.left).toInt(),
                        height = (bounds.bottom - bounds.top).toInt(),
                        scrollX = scrollX,
                        scrollY = scrollY,
                        translateX = opacity,
                        translateY = parent.translateX,
                    )
                    node.maskTag = maskTag
                    parent.addChild(node)
                    // A blocked node is still added to its parent, but none of its children are
                    // enqueued, so its subtree is never visited.
                    if (node.isBlocked) {
                        node to emptyList()
                    } else if (view == null) {
                        val modifierHashes = modifierDataList.map { it.modifierHash }
                        @Suppress("UNCHECKED_CAST")
                        val hashes = mapper.nodeCache.entries as MutableMap<LayoutInfo, List<Int>>
                        // getOrPut records an empty list on a node's first visit, so a first visit
                        // with any modifier counts as changed, while one with no modifiers counts
                        // as unchanged.
                        val previousHashes = hashes.getOrPut(layoutInfo) { emptyList() }
                        val hashesUnchanged = previousHashes == modifierHashes
                        if (!hashesUnchanged && mapper.logger.isLoggable(com.amplitude.common.Logger.LogMode.DEBUG)) {
                            // Logs at most once, at the first index where the old hashes differ;
                            // if the old list is a prefix of the new one, as with [1, 2] against
                            // [1, 2, 3], nothing is logged though the node is still treated as
                            // changed.
                            for (index in previousHashes.indices) {
                                if (index < modifierHashes.size && previousHashes[index] == modifierHashes[index]) {
                                    continue
                                }
                                mapper.logger.debug(
                                    "Modifier hash changed for node: $id, layoutInfo: $layoutInfo, " +
                                        "modifiers: ${modifierInfo.map { it.modifier }} ",
                                )
                                break
                            }
                        }
                        if (!hashesUnchanged) {
                            hashes[layoutInfo] = modifierHashes
                        }

                        // Reads the head of the node's modifier chain through reflection
                        val modifierChain = try {
                            (LazyServiceHolder.`third$delegate`.value as Field?)?.get(layoutInfo)
                        } catch (e: Throwable) {
                            null
                        }
                        // Any reflection failure leaves the head null, which yields no modifier
                        // nodes, no draw nodes and so no picture renderer for this node.
                        val headNode = if (modifierChain != null) {
                            try {
                                (LazyDependencies.`eventLazy$delegate`.value as Field?)?.get(modifierChain) as? Modifier.Node
                            } catch (e: Throwable) {
                                null
                            }
                        } else {
                            null
                        }
                        // Follows NextModifierNode from the head until it returns null; the zip
                        // below stops at the shorter of the two lists.
                        val modifierNodes = generateSequence(headNode, NextModifierNode).toList()
                        var hasDrawNode = false
                        val modifierNodeDataList = modifierDataList.zip(modifierNodes) { modifierData, modifierNode ->
                            val drawNode = RenderContext.findCompatNode(modifierNode)
                            if (drawNode != null) {
                                hasDrawNode = true
                            }
                            ModifierNodeData(modifierData, drawNode)
                        }

                        // A keyboard type found on this node wins over the inherited one, and it
                        // is passed to every child, so descendants of a text field keep it.
                        val resolvedKeyboardType = keyboardType ?: entry.keyboardType
                        val privacyConfig = mapper.viewCache.privacyConfig
                        // Explicit mask tags take precedence over the configured mask level
                        val masked = when (maskTag) {
                            "amp-unmask" -> false
                            "amp-mask" -> true
                            else -> when (privacyConfig.maskLevel) {
                                // Worked cases: at LIGHT an Email field is masked but a Text field
                                // is not; at MEDIUM any field with a keyboard type is masked
                                // unless it is a text element; at CONSERVATIVE every field and
                                // every text element is masked; with no mask level nothing is.
                                MaskLevel.LIGHT ->
                                    resolvedKeyboardType != null &&
                                        (
                                            resolvedKeyboardType == KeyboardType.Password ||
                                                resolvedKeyboardType == KeyboardType.NumberPassword ||
                                                resolvedKeyboardType == KeyboardType.Email ||
                                                resolvedKeyboardType == KeyboardType.Phone
                                            ) &&
                                        !isText
                                MaskLevel.MEDIUM -> resolvedKeyboardType != null && !isText
                                MaskLevel.CONSERVATIVE -> resolvedKeyboardType != null || isText
                                null -> false
                            }
                        }

                        // A picture renderer is attached only when at least one modifier node
                        // resolves to a draw node.
                        if (hasDrawNode) {
                            val holder = node.transientProps
                            val renderer = mapper.viewCache
                            val key = node.id
                            val width = node.width
                            val height = node.height
                            val compositionData = CompositionData(
                                node.id,
                                width,
                                height,
                                layoutInfo.density,
                                layoutInfo.layoutDirection,
                                firstModifierBounds.topLeft,
                                modifierNodeDataList,
                                parent.translateX,
                                masked,
                            )
                            var cached = renderer.renderings.get(key) as? CachedPictureRenderer
                            // Reuse the cached composition while size and modifiers are unchanged
                            if (cached == null || cached.width != width || cached.height != height || !hashesUnchanged) {
                                cached = CachedPictureRenderer(compositionData, mapper.logger)
                                renderer.renderings.put(key, cached)
                            }
                            // The renderer, fresh or reused, becomes the node's transient default
                            // value.
                            holder.defaultValueFn = cached
                        }

                        // The z-sorted children come from a reflective lookup whose null result
                        // makes the non-null assertion throw; they are enqueued in that order with
                        // this node as parent and the computed child offset.
                        val zSortedChildren = ZSortedChildrenMethodLookup()!!.invoke(layoutInfo) as MutableVector<*>
                        val children = Array(zSortedChildren.size) { index ->
                            ComposeRootWrapper(
                                zSortedChildren[index] as LayoutInfo,
                                node,
                                entry.rootContext,
                                childOffset,
                                resolvedKeyboardType,
                            )
                        }.toList()
                        node to children
                    } else {
                        // A Compose node hosting an Android view hands that view to the view
                        // mapper instead of walking further layout children.
                        node to listOf<TreeNode>(ViewNodeWrapper(view, node))
                    }
                } else {
                    // Detached, unplaced or zero-sized nodes produce no mapped node and no
                    // children, so their subtrees are skipped.
                    NodeMappingResult.EMPTY
                }
            }
        }
        val (node, children) = result
        // Appending at the tail makes the walk breadth-first: these children are mapped only after
        // every entry already waiting in the deque.
        deque.addAll(children)
        return node
    }

    /**
     * The IME options of a core text field's semantics modifier, read through reflection since
     * the modifier class is internal to Compose; null for any other modifier.
     */
    private fun imeOptionsOf(modifier: Modifier): ImeOptions? =
        if (modifier.javaClass.simpleName != "CoreTextFieldSemanticsModifier") {
            null
        } else {
            try {
                // Reads the private imeOptions field; a missing field, an access failure or a
                // value of another type gives null, which makes the caller log a warning.
                modifier.javaClass.getDeclaredField("imeOptions").apply { isAccessible = true }.get(modifier) as? ImeOptions
            } catch (e: Throwable) {
                null
            }
        }
}
