/*
 * Document root record of a node tree, typed NodeType.Document, holding its child records; Gson
 * writes the fields under the annotated names, and compatMode defaults to "BackCompat".
 */
package norlavo

import com.google.gson.annotations.SerializedName

internal class DocumentNode(
    id: Int,
    @SerializedName("childNodes")
    private val childNodes: List<TypedIdRecord>,
) : TypedIdRecord(id, NodeType.Document.value) {
    @SerializedName("compatMode")
    private var compatMode: String = "BackCompat"
}
