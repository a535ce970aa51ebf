/*
 * Models one captured view as a node in a replay tree, with its class names, position, size,
 * scroll, transform and text, plus links to its parent and next sibling. addChild builds the tree,
 * and the sibling chain follows the order of addChild calls. copy makes a childless duplicate,
 * which signature hashes to fingerprint a single node. equals and hashCode, by contrast, compare
 * whole subtrees through the children list.
 */
package norlavo

import android.graphics.Matrix

/**
 * The base record gets nodeId as its id and the Element type value, and addChild reads that base
 * id when it links nodes.
 */
public class ViewNode(
    public var nodeId: Int,
    public var viewClassName: String,
    public var className: String? = null,
    public var label: String? = null,
    public var isRoot: Boolean = false,
    public val tagName: String = "div",
    public val positionX: Int,
    public val positionY: Int,
    public val rotation: Float = 0f,
    public val width: Int,
    public val height: Int,
    public var scrollX: Int = 0,
    public var scrollY: Int = 0,
    public var matrix: Matrix? = null,
    public var childIndex: Int? = null,
    public var textContent: String? = null,
    public var alt: String? = null,
    public val src: String? = null,
    public var parentNodeId: Int? = null,
    public var nextSiblingId: Int? = null,
    public var children: MutableList<ViewNode> = mutableListOf(),
    public var isBlocked: Boolean = false,
    public var opacity: Float? = null,
    public val translateX: Float = 1.0f,
    public val translateY: Float = 1.0f,
    @Transient
    public var transientValue: String? = null,
    @Transient
    public val transientProps: TransientProps = TransientProps()
) : TypedIdRecord(nodeId, NodeType.Element.value) {
    public val heightValue: Int
        get() = height

    /**
     * The replay tag ("amp-mask", "amp-unmask" or "amp-block") in force for this node, its own or
     * inherited; not part of the serialized record.
     */
    @Transient
    public var maskTag: String? = null

    public val widthValue: Int
        get() = width

    /**
     * Hash of this node's own fields, without its children, sibling link or transient state; equal
     * signatures mean the node itself did not change.
     */
    public val signature: Int
        get() = copy().apply { transientValue = null }.hashCode()

    /**
     * Appends node as the last child and sets node's parentNodeId to this node's id. If children
     * is [A, B], adding C sets B.nextSiblingId to C's id and leaves C's own nextSiblingId
     * untouched. If the list is empty, only the parent link is set.
     */
    public fun addChild(node: ViewNode) {
        node.parentNodeId = id
        // This runs before the add, because afterwards lastOrNull would return node itself.
        children.lastOrNull()?.nextSiblingId = node.id
        children.add(node)
    }

    /**
     * Gives a short form for logs. A TextView with a null className at 10,20 sized 100x40 prints
     * [TextView null] [xy=10,20] [wh=100x40].
     */
    override fun toString(): String {
        return "[$viewClassName $className] [xy=$positionX,$positionY] [wh=${width}x$height]"
    }

    /**
     * Takes the value from the resolver in transientProps.defaultValueFn. If that resolver is
     * null, the safe call yields null and clears any earlier transientValue.
     */
    internal fun resolveTransientValue(viewCache: ViewRenderer, logger: LoggerWrapper) {
        this.transientValue = this.transientProps.defaultValueFn?.resolve(viewCache, logger)
    }

    /**
     * Duplicates this node alone. The copy gets a new empty child list, a null nextSiblingId, a
     * new TransientProps and no maskTag, because maskTag is not a constructor parameter. The
     * matrix reference is shared rather than cloned, so changing it through the copy also changes
     * this node.
     */
    public fun copy(): ViewNode =
        ViewNode(
            nodeId = nodeId,
            viewClassName = viewClassName,
            className = className,
            label = label,
            isRoot = isRoot,
            tagName = tagName,
            positionX = positionX,
            positionY = positionY,
            rotation = rotation,
            width = width,
            height = height,
            scrollX = scrollX,
            scrollY = scrollY,
            matrix = matrix,
            childIndex = childIndex,
            textContent = textContent,
            alt = alt,
            src = src,
            parentNodeId = parentNodeId,
            children = mutableListOf(),
            isBlocked = isBlocked,
            opacity = opacity,
            translateX = translateX,
            translateY = translateY,
            transientValue = transientValue,
            transientProps = TransientProps()
        )

    /**
     * Compares every constructor field, including transientValue and transientProps, but not
     * maskTag.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }

        if (other !is ViewNode) {
            return false
        }

        if (nodeId != other.nodeId) return false
        if (viewClassName != other.viewClassName) return false
        if (className != other.className) return false
        if (label != other.label) return false
        if (isRoot != other.isRoot) return false
        if (tagName != other.tagName) return false
        if (positionX != other.positionX) return false
        if (positionY != other.positionY) return false
        // Floats are compared with compareTo, so NaN equals NaN and 0.0f differs from -0.0f. This
        // matches the toBits values used in hashCode.
        if (rotation.compareTo(other.rotation) != 0) return false
        if (width != other.width) return false
        if (height != other.height) return false
        if (scrollX != other.scrollX) return false
        if (scrollY != other.scrollY) return false
        if (matrix != other.matrix) return false
        if (childIndex != other.childIndex) return false
        if (textContent != other.textContent) return false
        if (alt != other.alt) return false
        if (src != other.src) return false
        if (parentNodeId != other.parentNodeId) return false
        if (nextSiblingId != other.nextSiblingId) return false
        // This uses list equality, so the comparison recurses through both subtrees.
        if (children != other.children) return false
        if (isBlocked != other.isBlocked) return false
        if (opacity != other.opacity) return false
        if (translateX.compareTo(other.translateX) != 0) return false
        if (translateY.compareTo(other.translateY) != 0) return false
        if (transientValue != other.transientValue) return false
        if (transientProps != other.transientProps) return false

        return true
    }

    /**
     * Folds the fields in the same order as equals, multiplying by 31 and counting null as 0. For
     * nodeId 5 and a viewClassName hash h, the second step gives 155 + h. Int overflow wraps
     * silently.
     */
    override fun hashCode(): Int {
        var result = nodeId
        result = 31 * result + viewClassName.hashCode()
        result = 31 * result + (className?.hashCode() ?: 0)
        result = 31 * result + (label?.hashCode() ?: 0)
        result = 31 * result + isRoot.hashCode()
        result = 31 * result + tagName.hashCode()
        result = 31 * result + positionX
        result = 31 * result + positionY
        result = 31 * result + rotation.toBits()
        result = 31 * result + width
        result = 31 * result + height
        result = 31 * result + scrollX
        result = 31 * result + scrollY
        result = 31 * result + (matrix?.hashCode() ?: 0)
        // two always-empty slots still take part in the hash
        result = 31 * result + 0
        result = 31 * result + 0
        result = 31 * result + (childIndex?.hashCode() ?: 0)
        result = 31 * result + (textContent?.hashCode() ?: 0)
        result = 31 * result + (alt?.hashCode() ?: 0)
        result = 31 * result + (src?.hashCode() ?: 0)
        result = 31 * result + (parentNodeId?.hashCode() ?: 0)
        result = 31 * result + (nextSiblingId?.hashCode() ?: 0)
        // Hashes every child in turn, so the cost grows with the size of the subtree.
        result = 31 * result + children.hashCode()
        result = 31 * result + isBlocked.hashCode()
        result = 31 * result + (opacity?.hashCode() ?: 0)
        result = 31 * result + translateX.toBits()
        result = 31 * result + translateY.toBits()
        result = 31 * result + (transientValue?.hashCode() ?: 0)
        result = 31 * result + transientProps.hashCode()
        return result
    }
}
