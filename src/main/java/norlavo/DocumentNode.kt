package norlavo

import serialization.JsonField

/**
 * The type is always the Document node type.
 */
internal class DocumentNode(
    id: Int,
    @JsonField("childNodes")
    private val childNodes: List<TypedIdRecord>,
) : TypedIdRecord(id = id, type = NodeType.Document.value) {
    /**
     * Serialized with "BackCompat" unless changed later.
     */
    @JsonField("compatMode")
    private var compatMode: String = "BackCompat"
}
