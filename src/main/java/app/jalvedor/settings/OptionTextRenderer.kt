/*
 * Turns a ValtaRenNavigator option into its display label using the string resource given by
 * titleRes.
 */
package app.jalvedor.settings

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

internal object OptionTextRenderer {
    @Composable
    fun renderText(it: ValtaRenNavigator): String = stringResource(it.titleRes())
}
