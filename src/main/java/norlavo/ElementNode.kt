/*
 * Holds one element of the serialized tree: a tag name, an attribute map and child records. It
 * hands its id and the Element node type value to TypedIdRecord.
 */
package norlavo

import com.google.gson.annotations.SerializedName

/**
 * Serialized element record. SerializedName sets each field's output key, and isSVG, needBlock and
 * isCustom start null.
 */
public class ElementNode internal constructor(
    id: Int,
    tagName: String,
    attributes: Map<String, Any?> = mapOf(),
    childNodes: List<TypedIdRecord>
) : TypedIdRecord(id, NodeType.Element.value) {
    @SerializedName("tagName") private var tagName: String = tagName
    @SerializedName("attributes") private var attributes: Map<String, Any?> = attributes
    /**
     * childNodes is a val, so the child list is fixed at construction, while the other mapped
     * fields can still be reassigned inside the class.
     */
    @SerializedName("childNodes") private val childNodes: List<TypedIdRecord> = childNodes
    @SerializedName("isSVG") private var isSvg: Boolean? = null
    @SerializedName("needBlock") private var needBlock: Boolean? = null
    @SerializedName("isCustom") private var isCustom: Boolean? = null

    /**
     * These values live on the companion, so every ElementNode shares them rather than holding its
     * own.
     */
    public companion object {
        var counter: Int = 0
        var schemaVersion: Int = 2
        public val factory = EmptyDataMarker()
    }
}
