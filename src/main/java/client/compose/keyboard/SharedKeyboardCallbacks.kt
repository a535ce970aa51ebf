package client.compose.keyboard

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import velnedex.corp.velderio.core.keyboard.KeyboardListener
import velnedex.corp.velderio.core.keyboard.KeyboardView
import java.math.BigDecimal

internal class SharedKeyboardCallbacks(
    private val enteredTextState: MutableState<String?>,
    private val textChangedCallback: State<(String) -> Unit>,
    private val doneClickedCallback: State<() -> Unit>,
) : KeyboardListener {
    // Opening and closing are driven by the composable's isOpen, so these callbacks carry nothing
    // back to it.
    override fun onKeyboardOpened(caller: KeyboardView) {}

    override fun onKeyboardClosed(caller: KeyboardView) {}

    /**
     * The stake value is ignored. The caller only learns that input was confirmed.
     */
    override fun onStakeConfirmed(keyboardView: KeyboardView, newStake: BigDecimal) {
        doneClickedCallback.value.invoke()
    }

    override fun onTextChanged(text: String) {
        // Text pushed into the view from the composable comes back here once; it is not forwarded.
        if (enteredTextState.value == text) {
            // Cleared so a later identical text typed by the user is forwarded.
            enteredTextState.value = null
        } else {
            textChangedCallback.value.invoke(text)
        }
    }
}
