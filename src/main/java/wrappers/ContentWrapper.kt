package wrappers

import androidx.compose.runtime.Composable
import theme.AppTheme

/**
 * Shows composable content standalone (outside a compose fragment) in the app's theme.
 */
@Composable
fun contentWrapper(content: @Composable () -> Unit) {
    AppTheme(content)
}
