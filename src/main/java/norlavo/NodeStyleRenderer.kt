/*
 * Converts a tree of view nodes into element nodes, each with attributes that include one inline
 * CSS style string, recursing into children only when asked. nodeAttributes fills several style
 * maps (position and size, transform and background, corner radii, colour, margins and clipping)
 * and joins them in a fixed order; root nodes also get a fallback block. A node with image data is
 * hashed into a class name, and an ImageAsset for it is appended to the caller's imageContent
 * list. That one list is shared through the whole recursion. buildImageRule turns an asset into a
 * CSS class rule with the data embedded as a data URL.
 */
package norlavo

import android.graphics.Matrix
import java.util.Objects

/**
 * Renders a [ViewNode] into an [ElementNode] with CSS-like styles and attributes.
 */
class NodeStyleRenderer {
    fun convertNode(
        mobileNode: ViewNode,
        imageContent: ArrayList<ImageAsset>,
        includeChildren: Boolean
    ): ElementNode {
        // The list stays empty when includeChildren is false. Each recursive call passes the same
        // imageContent, so images from the whole subtree collect in one list, in depth-first
        // order.
        val children = mutableListOf<ElementNode>()
        if (includeChildren && mobileNode.children.isNotEmpty()) {
            mobileNode.children.forEach { child ->
                children.add(convertNode(child, imageContent, includeChildren))
            }
        }
        // The element id comes from mobileNode.id, while the "id" attribute built in
        // nodeAttributes uses nodeId.
        return ElementNode(
            id = mobileNode.id,
            tagName = mobileNode.tagName,
            attributes = nodeAttributes(mobileNode, imageContent),
            childNodes = children,
        )
    }

    companion object {
        /**
         * Fallback styling for root nodes: a grey background with a centred placeholder image and
         * a dotted red 2px border. nodeAttributes appends it after the other styles.
         */
        private val defaultStyles = mapOf(
            "background-color" to "#DEDFE2",
            "background-image" to "url(https://static.amplitude.com/onenav/static/img/image-not-supported.svg)",
            "background-size" to "clamp(64px, 20%, 80%)",
            "background-repeat" to "no-repeat",
            "background-position" to "center",
            "border" to "dotted",
            "border-width" to "2px",
            "border-color" to "red",
        )

        fun buildImageRule(encodedImage: ImageAsset2, identifier: String): String {
            // The when subject is the constant WEBP, so mimeType is always "webp".
            val mimeType = when (ImageFormat2.WEBP) {
                ImageFormat2.WEBP -> "webp"
                ImageFormat2.PNG -> "png"
            }
            val styles = styleString(
                "display" to "flex",
                "align-items" to "stretch",
                "justify-content" to "center",
                "background-size" to "contain",
                "background-repeat" to "no-repeat",
            )
            val suffix = mutableListOf<String>().apply {
                // If the asset's data equals the fixed icon URL, the rule also gets a light
                // background declaration.
                if (encodedImage.data == "https://static.amplitude.com/onenav/static/img/image-icon.svg") {
                    add(styleString("background" to "#ebf5ff"))
                }
            }.joinToString("\n")
            // Produces, for example, ".bg-ab12 { background-image:
            // url(data:image/webp;base64,<data>); display:flex;...background-repeat:no-repeat; }",
            // with the suffix placed just before the closing brace.
            return ".$identifier { background-image: url(data:image/$mimeType;base64,${encodedImage.data}); $styles $suffix}"
        }

        /**
         * Keys are visited in the map's insertion order, and null values are skipped, so optional
         * styles can be left null. With suffix "px", the pair radius to 4 gives "radius:4px;". An
         * empty map gives "".
         */
        private fun joinStyles(pairs: Map<String, Any?>, suffix: String): String {
            var styleString = ""
            pairs.keys.forEach { key ->
                val value = pairs[key]
                if (value != null) {
                    styleString += "${key}:${value}${suffix};"
                }
            }
            return styleString
        }

        /**
         * toMap keeps the last value when a key appears twice.
         */
        private fun styleString(vararg pairs: Pair<String, Any?>): String {
            return if (pairs.isEmpty()) "" else joinStyles(pairs.toMap(), "")
        }

        fun nodeAttributes(
            mobileNode: ViewNode,
            imageContent: ArrayList<ImageAsset>
        ): Map<String, Any?> {
            val classes = mutableListOf<String>()
            @Suppress("LocalVariableName") val opacity_ = "opacity"
            // Convert to hex color format (#RRGGBB), dropping the alpha channel
            val backgroundColor = mobileNode.childIndex?.let {
                // For example, the value 0xFF336699 is masked to 0x336699 and formatted as
                // "#336699"; a null childIndex leaves background-color null, so it is not emitted.
                String.format("#%06X", it and 0xFFFFFF)
            }

            val primaryStyles: MutableMap<String, Any?> = mutableMapOf(
                "background-color" to backgroundColor,
                opacity_ to mobileNode.translateX,
            )
            // The flag records whether scroll offsets were turned into negative margins. The
            // clipping branch below reads it.
            val positionedChild = if (mobileNode.scrollX != 0 || mobileNode.scrollY != 0) {
                primaryStyles["margin-top"] = "${-mobileNode.scrollY}"
                primaryStyles["margin-left"] = "${-mobileNode.scrollX}"
                true
            } else {
                false
            }

            // A null value adds no zoom entry.
            mobileNode.opacity?.let { zoom -> primaryStyles["zoom"] = zoom }

            if (mobileNode.isBlocked) {
                // With offsets, the clip-path rectangle starts at the scroll position and uses
                // widthValue and heightValue. Without offsets, plain overflow clipping is used
                // instead.
                if (positionedChild) {
                    primaryStyles["clip-path"] =
                        "xywh(${mobileNode.scrollX}px ${mobileNode.scrollY}px ${mobileNode.widthValue}px ${mobileNode.heightValue}px)"
                } else {
                    primaryStyles["overflow"] = "clip"
                }
            }

            // Every radius starts as null, so joinStyles emits nothing for these. Any radius
            // filled in would get a "px" unit, because this map is joined with that suffix.
            val inputStyles: MutableMap<String, Any?> = mutableMapOf(
                "border-top-left-radius" to null,
                "border-top-right-radius" to null,
                "border-bottom-right-radius" to null,
                "border-bottom-left-radius" to null
            )

            // Add styles with explicit "px" units
            val styleString = styleString(
                "position" to "absolute",
                "left" to "${mobileNode.positionX}px",
                "top" to "${mobileNode.positionY}px",
                "width" to "${mobileNode.width}px",
                "height" to "${mobileNode.height}px"
            )
            if (mobileNode.rotation != 0f) {
                // The z-index pair is built but not added to the styles
                Objects.toString("z-index" to mobileNode.rotation)
            }
            val transformStyles = mutableMapOf<String, Any?>()
            mobileNode.matrix?.let { matrix ->
                // Extract matrix values for transform
                if (!matrix.isIdentity) {
                    val values = FloatArray(9)
                    matrix.getValues(values)
                    // [ a, c, tx ]
                    // [ b, d, ty ]
                    // [ 0, 0, 1  ]
                    val a = values[Matrix.MSCALE_X]
                    val b = values[Matrix.MSKEW_Y]
                    val c = values[Matrix.MSKEW_X]
                    val d = values[Matrix.MSCALE_Y]
                    val tx = values[Matrix.MTRANS_X]
                    val ty = values[Matrix.MTRANS_Y]
                    // Format as CSS matrix transform: matrix(a, b, c, d, tx, ty)
                    val matrixValue = "matrix($a, $b, $c, $d, $tx, $ty)"
                    transformStyles["transform"] = matrixValue
                    // Anchor the transform at the top-left corner
                    transformStyles["transform-origin"] = "0 0"
                }
            }
            mobileNode.transientValue?.let {
                val encoded = it
                // The digest instance is taken from LazyFactoryHolder and applied to the UTF-8
                // bytes of the image string.
                val digest = (LazyFactoryHolder.lazyValue.value as java.security.MessageDigest).digest(encoded.toByteArray(Charsets.UTF_8))
                // Lowercase hex of the image data's digest
                val hash = buildString(digest.size * 2) {
                    for (byte in digest) {
                        // The high nibble is written first. For example, byte 0xAB (-85)
                        // sign-extends, shifts to ...FA and is masked to 0xA, then the low nibble
                        // 0xB follows, giving "ab".
                        append("0123456789abcdef"[byte.toInt() shr 4 and 0xf])
                        append("0123456789abcdef"[byte.toInt() and 0xf])
                    }
                }
                val imageAsset = ImageAsset2(hash, it)

                // Identical image data gives the same class name, but an entry is appended to
                // imageContent on every call.
                val className = "bg-${imageAsset.hash}"
                classes.add(className)
                imageContent.add(ImageAsset(imageAsset, className))

                // Stretches the image to fill the node's box exactly.
                transformStyles["background-repeat"] = "no-repeat"
                transformStyles["background-position"] = "center"
                transformStyles["background-size"] = "100% 100%"
            }

            // Combine all styles
            var styleStr = styleString + joinStyles(transformStyles, "") + joinStyles(inputStyles, "px") +
                    joinStyles(primaryStyles, "")
            // The root's defaults come after primaryStyles in the string, so in CSS their
            // background-color overrides the node's own colour.
            if (mobileNode.isRoot) {
                styleStr += joinStyles(defaultStyles, "")
            }
            // Both "id" and "mobile-id" carry nodeId. If className is null, data-resource-name is
            // null.
            val attributes = mutableMapOf(
                "id" to mobileNode.nodeId,
                "style" to styleStr,
                "data-view-class" to mobileNode.viewClassName,
                "mobile-id" to mobileNode.nodeId,
                "data-resource-name" to mobileNode.className?.replace(
                    PatternConstants.dotPattern, PatternConstants.separator
                )?.replace(
                    PatternConstants.colonPattern, PatternConstants.separator
                )?.replace(
                    PatternConstants.slashPattern, PatternConstants.separator
                )
            )
            // Iframe nodes also get sandbox and scrolling attributes.
            if(mobileNode.tagName == "iframe"){
                attributes.put("sandbox","allow-same-origin")
                attributes.put("scrolling","no")
            }
            // A class attribute is added only when an image class was recorded.
            if (classes.isNotEmpty()) {
                attributes.put("class", classes.joinToString(" "))
            }
            if (mobileNode.label != null) {
                attributes["data-handler"] = mobileNode.label
            }

            return attributes
        }
    }
}
