/*
 * When the keyboard's effect leaves composition, this detaches the shared listener, closes the
 * view and hides it.
 */
package client.compose.keyboard

import android.view.View
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState
import ui.keyboard.AnimatedKeyboardView

internal class KeyboardDisposeHandle(
    private val callbacks: SharedKeyboardCallbacks,
    private val keyboardViewState: MutableState<AnimatedKeyboardView?>,
) : DisposableEffectResult {
    override fun dispose() {
        keyboardViewState.value?.removeKeyboardListener(callbacks)
        // This close uses a zero duration and no end listener, so the view is hidden on the next
        // line instead.
        keyboardViewState.value?.animateClose(0L, null, null)
        keyboardViewState.value?.visibility = View.GONE
    }
}
