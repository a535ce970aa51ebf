package norlavo

/**
 * Lazy initializer producing the Android view mapper of a tree builder.
 */
internal class ViewMapperFactory(private val builder: ComposeNodeTreeBuilder) : () -> AndroidViewMapper {
    override fun invoke(): AndroidViewMapper = AndroidViewMapper(builder)
}
