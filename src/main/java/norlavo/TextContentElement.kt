package norlavo

internal class TextContentElement(
    @dc.c_2("textContent") private var textContent: String,
    id: Int,
) : TypedIdRecord(
        id = id,
        type = Type.Text.value,
    ) {
    /**
     * Defaults to true; being private, only this class can change it.
     */
    @dc.c_2("isStyle")
    private var isStyle: Boolean? = true
}
