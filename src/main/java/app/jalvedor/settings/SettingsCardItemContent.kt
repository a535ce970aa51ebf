/*
 * Draws a radio group of every Configuration2 option, marks state.oddsDisplay as selected, labels
 * each option through ItemTextRenderer and passes a tapped option to onConfigurationSelected.
 */
package app.jalvedor.settings

import androidx.compose.runtime.Composable
import d1.u_2

internal class SettingsCardItemContent(
    private val state: JalvedorSettingsState,
    private val onConfigurationSelected: (Configuration2) -> Unit
) : CardItemContent {

    @Composable
    override fun u_2.Content() {
        radioGroupDelegate(
            options = Configuration2.options(),
            selectedOption = state.oddsDisplay,
            optionToText = { ItemTextRenderer.renderText(it) },
            onOptionSelected = onConfigurationSelected
        )
    }
}
