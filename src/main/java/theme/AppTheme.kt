package theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ProvideTextStyle
import androidx.compose.runtime.Composable

/**
 * The app's Compose theme: Material 3, with text set in the app's own font.
 */
@Composable
fun AppTheme(content: @Composable () -> Unit) {
    MaterialTheme {
        ProvideTextStyle(MaterialTheme.typography.bodyMedium.copy(fontFamily = Fonts.fontFamily()), content)
    }
}
