package norlavo

internal class SnapshotPayloadProvider(private val holder: ComposeNodeTreeBuilder) : () -> RenderContext {
    /**
     * Reading mappingSupport.value forces that lazy value on the first invoke.
     */
    override fun invoke() = RenderContext(
        logger = holder.logger,
        viewCache = holder.viewCache,
        nodeCache = holder.mappingSupport.value
    )
}
