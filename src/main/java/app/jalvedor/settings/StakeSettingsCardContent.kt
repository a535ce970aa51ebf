/*
 * Shows one full-width stake field for state.defaultStake in state.currencySymbol. The field is
 * marked selected only when the shared selection is StakePreset.Default.
 */
package app.jalvedor.settings

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import d1.u_2

internal class StakeSettingsCardContent(
    private val state: JalvedorSettingsState,
    private val onClick: () -> Unit,
    private val onValueChange: (value: Int) -> Unit,
    private val selection: MutableState<StakePreset>,
) : CardItemContent {

    @Composable
    override fun u_2.Content() {
        // Editing the field goes through updateSelectionDelegate with StakePreset.Default, onClick
        // and onValueChange. This is the same path the quick stake fields take with their
        // QuickStake presets, so the same selection state tells the two apart.
        stakeFieldDelegate(
            currency = state.currencySymbol,
            stake = state.defaultStake,
            isSelected = selection.getSelection() == StakePreset.Default,
            onStakeChanged = {
                selection.updateSelectionDelegate(
                    onClick,
                    onValueChange,
                    StakePreset.Default
                )
            },
            modifier = Modifier.fillMaxWidth()
        )
    }
}
