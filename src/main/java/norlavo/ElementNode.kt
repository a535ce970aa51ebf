package norlavo

import serialization.FieldName

/**
 * Serialized element record. FieldName sets each field's output key, and isSVG, needBlock and
 * isCustom start null.
 */
public class ElementNode internal constructor(
    id: Int,
    tagName: String,
    attributes: Map<String, Any?> = mapOf(),
    childNodes: List<TypedIdRecord>
) : TypedIdRecord(id, NodeType.Element.value) {
    @FieldName("tagName") private var tagName: String = tagName
    @FieldName("attributes") private var attributes: Map<String, Any?> = attributes
    @FieldName("childNodes") private val childNodes: List<TypedIdRecord> = childNodes
    @FieldName("isSVG") private var isSvg: Boolean? = null
    @FieldName("needBlock") private var needBlock: Boolean? = null
    @FieldName("isCustom") private var isCustom: Boolean? = null

    public companion object {
        var counter: Int = 0
        var schemaVersion: Int = 2
        public val factory = EmptyDataMarker()
    }
}
