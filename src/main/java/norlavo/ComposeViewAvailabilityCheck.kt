package norlavo

import androidx.compose.ui.platform.AndroidComposeView

internal object ComposeViewAvailabilityCheck: () -> Boolean {
    override fun invoke(): Boolean = try {
        // Fails when Compose UI is not on the classpath
        AndroidComposeView.Companion
        true
    } catch (e: Throwable) {
        false
    }
}
