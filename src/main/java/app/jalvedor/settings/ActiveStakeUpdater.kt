/*
 * Passes an entered stake string, with the selection read at call time, to invokeSelectionCallback
 * along with both change callbacks.
 */
package app.jalvedor.settings

import androidx.compose.runtime.MutableState

private class ActiveStakeUpdater(
    private val selection: MutableState<StakePreset>,
    private val onStakeChanged: (String) -> Unit,
    private val onIndexChanged: (Int, String) -> Unit,
) : (String) -> Unit {
    override fun invoke(value: String) {
        // selection.value is read on each call, so the preset in effect when the user types is the
        // one passed.
        invokeSelectionCallback(onStakeChanged, onIndexChanged, selection.value, value)
    }
}
