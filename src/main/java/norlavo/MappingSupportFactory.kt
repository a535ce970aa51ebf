package norlavo

/**
 * Lazy initializer producing the cache of modifier hashes per layout node, which drops a node's
 * entry once the node is garbage collected.
 */
internal object MappingSupportFactory : () -> WeakListenerRegistry {
    override fun invoke(): WeakListenerRegistry = WeakListenerRegistry()
}
