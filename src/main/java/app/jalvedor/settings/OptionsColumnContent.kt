/*
 * Lays out one stake field for each entry in state.quickStakes, each showing state.currencySymbol
 * and marked selected when the shared selection equals QuickStake at that field's position.
 * Editing a field goes through updateSelectionDelegate with that field's QuickStake, onClick and
 * onValueChange.
 */
package app.jalvedor.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import d1.u_2

internal class OptionsColumnContent(
    private val state: JalvedorSettingsState,
    private val onClick: () -> Unit,
    private val onValueChange: (index: Int) -> Unit,
    private val selection: MutableState<StakePreset>
) : CardItemContent {

    @Composable
    override fun u_2.Content() {
        // Each field gets weight 1f, so the fields share the row width equally with 12 dp between
        // them.
        Row(
            horizontalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // The list position is the preset key: with three quick stakes, the second field
            // compares against StakePreset.QuickStake(1). Reordering quickStakes therefore changes
            // which field shows as selected.
            state.quickStakes.forEachIndexed { index, value ->
                stakeFieldDelegate(
                    currency = state.currencySymbol,
                    stake = value,
                    isSelected = selection.getSelection() == StakePreset.QuickStake(
                        index
                    ),
                    onStakeChanged = {
                        selection.updateSelectionDelegate(
                            onClick,
                            onValueChange,
                            StakePreset.QuickStake(index)
                        )
                    },
                    modifier = Modifier.weight(1f)
                )
            }
        }
    }
}
