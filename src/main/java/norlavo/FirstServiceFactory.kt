package norlavo

/**
 * Loads the class of Compose's layout nodes, or gives null when Compose UI is not on the classpath.
 */
internal object FirstServiceFactory : () -> Class<*>? {
    override fun invoke(): Class<*>? =
        try {
            Class.forName("androidx.compose.ui.node.LayoutNode")
        } catch (e: Throwable) {
            null
        }
}
