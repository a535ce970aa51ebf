/*
 * Gson-serialized mutation payload holding added nodes, removed nodes and attribute changes.
 * source is fixed to the Mutation incremental source, texts is always empty, and isAttachIframe
 * stays null.
 */
package norlavo

class MutationData internal constructor(
    @com.google.gson.annotations.SerializedName("adds") private val adds: List<NodeLink>,
    @com.google.gson.annotations.SerializedName("removes") private val removes: List<ParentIdRecord>,
    @com.google.gson.annotations.SerializedName("attributes") private val attributes: List<AttributeMutation>,
) {
    @com.google.gson.annotations.SerializedName("source")
    private val source: Int = IncrementalSource.Mutation.value

    @com.google.gson.annotations.SerializedName("texts")
    private val texts: List<Any> = emptyList()

    @com.google.gson.annotations.SerializedName("isAttachIframe")
    private val isAttachIframe: Boolean? = null
}
