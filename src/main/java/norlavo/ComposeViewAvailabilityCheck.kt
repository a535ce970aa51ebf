package norlavo


internal object ComposeViewAvailabilityCheck: () -> Boolean {
    override fun invoke(): Boolean = try {
        // Fails when Compose UI is not on the classpath
        Class.forName("androidx.compose.ui.platform.AndroidComposeView")
        true
    } catch (e: Throwable) {
        false
    }
}
