package norlavo

/**
 * Loads the class of a layout node's modifier node chain, or gives null when Compose UI is not
 * on the classpath.
 */
internal object SerializerFactory : () -> Class<*>? {
    override fun invoke(): Class<*>? =
        try {
            Class.forName("androidx.compose.ui.node.NodeChain")
        } catch (e: Throwable) {
            null
        }
}
