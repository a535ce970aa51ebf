/*
 * Text node record whose text and isStyle flag, true by default, Gson writes under fixed names.
 */
package norlavo

internal class TextContentElement(
    @com.google.gson.annotations.SerializedName("textContent") private var textContent: String,
    id: Int,
) : TypedIdRecord(
        id,
        NodeType.Text.value,
    ) {
    @com.google.gson.annotations.SerializedName("isStyle")
    private var isStyle: Boolean? = true
}
