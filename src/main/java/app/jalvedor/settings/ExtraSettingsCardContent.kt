/*
 * Draws a radio group of every ValtaRenNavigator option, labels each through OptionTextRenderer
 * and passes a tapped option to onOptionSelected.
 */
package app.jalvedor.settings

import androidx.compose.runtime.Composable
import d1.u_2

/**
 * Holds no selection of its own; the marked option comes from state on each composition.
 */
internal class ExtraSettingsCardContent(
    private val state: JalvedorSettingsState,
    private val onOptionSelected: (ValtaRenNavigator) -> Unit
) : CardItemContent {

    @Composable
    override fun u_2.Content() {
        // Shows ValtaRenNavigator options; the one equal to state.acceptOddsChanges is selected.
        radioGroupDelegate(
            options = ValtaRenNavigator.options(),
            selectedOption = state.acceptOddsChanges,
            optionToText = { OptionTextRenderer.renderText(it) },
            onOptionSelected = onOptionSelected
        )
    }
}
