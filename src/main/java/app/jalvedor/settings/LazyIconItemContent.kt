package app.jalvedor.settings

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import velnedex.corp.velderio.client.StringRes

// List item that shows a titled settings card built from the state and a change callback.
class LazyIconItemContent(
    private val items: List<Unit>,
    private val state: JalvedorSettingsState,
    private val callback: (Any?) -> Unit
) {
    @Composable
    fun renderItem(LazyItemScope: LazyItemScope, index: Int) {
        // Reading items[index] throws IndexOutOfBoundsException when index falls outside items, so
        // the extra settings card is only built for a valid position.
        val item = items[index]
        settingsCardDelegate(
            title = stringResource(StringRes.extra_settings_title),
            itemContent = {
                ExtraSettingsCardContent(state, callback)
            }
        )
    }
}
