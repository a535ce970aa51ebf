package norlavo

/**
 * Loads the class of Compose's root view, or gives null when Compose UI is not on the classpath.
 */
internal object BuilderFactory : () -> Class<*>? {
    override fun invoke(): Class<*>? =
        try {
            Class.forName("androidx.compose.ui.platform.AndroidComposeView")
        } catch (e: Throwable) {
            null
        }
}
