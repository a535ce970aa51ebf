package norlavo

/**
 * Serialized under the annotated names; only adds, removes and attributes vary.
 */
class MutationData internal constructor(
    @dc.c_2("adds") private val adds: List<NodeLink>,
    @dc.c_2("removes") private val removes: List<ParentIdRecord>,
    @dc.c_2("attributes") private val attributes: List<AttributeMutation>,
) {
    @dc.c_2("source")
    private val source: Int = IncrementalSource.Mutation.value

    @dc.c_2("texts")
    private val texts: List<Any> = emptyList()

    @dc.c_2("isAttachIframe")
    private val isAttachIframe: Boolean? = null
}
