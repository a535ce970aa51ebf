/*
 * Lazy-list item provider that, for each index, renders a quick stakes card holding an
 * OptionsColumnContent built from the shared state, callbacks and selection.
 */
package app.jalvedor.settings

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import velnedex.corp.velderio.client.StringRes
import lazylist.LazyItemContentProvider

private class LazyOptionItems(
    private val items: List<Unit>,
    private val state: JalvedorSettingsState,
    private val onClick: () -> Unit,
    private val onValueChange: (Int) -> Unit,
    private val selection: MutableState<StakePreset>
) : LazyItemContentProvider {
    @Composable
    override fun LazyItemScope.ItemContent(index: Int) {
        // Indexing only checks the position, throwing IndexOutOfBoundsException when it is outside
        // items; the Unit element is not used.
        val item = items[index]
        SettingsCard(title = stringResource(StringRes.quick_stakes_title)) {
            // run makes the new OptionsColumnContent the receiver, so its member Content can be
            // called here.
            OptionsColumnContent(state, onClick, onValueChange, selection).run {
                Content()
            }
        }
    }
}
