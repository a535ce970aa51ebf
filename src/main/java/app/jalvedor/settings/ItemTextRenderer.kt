/*
 * Turns a Configuration2 option into its display label using the string resource given by
 * titleRes.
 */
package app.jalvedor.settings

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

internal object ItemTextRenderer {
    @Composable
    fun renderText(it: Configuration2): String = stringResource(it.titleRes())
}
