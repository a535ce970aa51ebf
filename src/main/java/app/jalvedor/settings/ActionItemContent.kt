/*
 * Renders one lazy-list entry: the stake settings card with a resource title, its body getting
 * state, both callbacks and holder unchanged.
 */
package app.jalvedor.settings

import C1.e1_2
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import velnedex.corp.velderio.client.StringRes

// List item that shows the titled stake settings card.
class ActionItemContent(
    private val items: List<Unit>,
    private val state: JalvedorSettingsState,
    private val callback: () -> Unit,
    private val onAction: (Any?) -> Unit,
    private val holder: e1_2<*>
) {
    /**
     * Must run in composition, which stringResource requires.
     */
    @Composable
    fun renderItem(LazyItemScope: LazyItemScope, index: Int) {
        // An index outside items throws IndexOutOfBoundsException here, before anything is drawn.
        val item = items[index]
        settingsCardDelegate(
            title = stringResource(StringRes.stake_settings_title),
            itemContent = {
                StakeSettingsCardContent(state, callback, onAction, holder)
            }
        )
    }
}
