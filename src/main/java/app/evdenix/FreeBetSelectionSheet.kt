/*
 * Renders the free bets as radio rows, followed by cancel and apply buttons, and keeps no state of
 * its own. Which row is marked comes from item.selected, and whether apply is enabled comes from
 * state.hasChanges. A click only calls back, so the sheet changes only when the caller supplies a
 * new state.
 */
package app.evdenix

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/**
 * The free bets of a bet as a single-choice list. Apply is enabled only while the pending pick
 * differs from the applied one.
 */
@Composable
fun FreeBetSelectionSheet(
    state: FreeBetSelectionUiState,
    onItemClick: (FreeBetItemUi) -> Unit,
    onDismissRequested: () -> Unit,
    onApplyClick: () -> Unit
) {
    // A plain Column composes every item at once rather than lazily.
    Column(modifier = Modifier.fillMaxWidth().padding(16.dp)) {
        state.items.forEach { item ->
            Row(
                modifier = Modifier.fillMaxWidth().clickable { onItemClick(item) }.padding(vertical = 8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The radio's own click calls the same callback as the row's, so a tap on the
                // button itself is not lost.
                RadioButton(selected = item.selected, onClick = { onItemClick(item) })
                // The weight gives name and expiry the spare width, pushing the amounts to the
                // end.
                Column(modifier = Modifier.weight(1f).padding(start = 8.dp)) {
                    Text(text = item.name, fontWeight = FontWeight.Bold)
                    Text(text = item.validTo)
                }
                Column(horizontalAlignment = Alignment.End) {
                    Text(text = item.amount, fontWeight = FontWeight.Bold)
                    // A second amount line appears only when secondaryAmount is non-null.
                    item.secondaryAmount?.let { Text(text = it) }
                }
            }
        }
        Row(modifier = Modifier.fillMaxWidth().padding(top = 8.dp), verticalAlignment = Alignment.CenterVertically) {
            // With equal weights, cancel and apply split the row evenly.
            TextButton(onClick = onDismissRequested, modifier = Modifier.weight(1f)) {
                Text(text = stringResource(android.R.string.cancel))
            }
            Button(onClick = onApplyClick, enabled = state.hasChanges, modifier = Modifier.weight(1f)) {
                Text(text = stringResource(android.R.string.ok))
            }
        }
    }
}
