/*
 * Hosts an animated keyboard view in Compose and keeps it in step with the caller's isOpen and
 * text. The factory builds the view and stores it in keyboardViewState. Each update then pushes
 * the flags and text and starts open or close animations. A DisposableEffect attaches
 * SharedKeyboardCallbacks, which sends typed text and the done action to the latest lambdas. Its
 * disposal detaches and hides the view. enteredTextState marks text that was set from here, so its
 * echo is not reported back.
 */
package client.compose.keyboard

import android.content.Context
import android.view.View
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.viewinterop.AndroidView
import velnedex.corp.velderio.core.keyboard.KeyboardView
import ui.keyboard.AnimatedKeyboardView
import app.lobby.DensityUtils

@Composable
fun SharedKeyboardView(
    isOpen: Boolean,
    text: String,
    onTextChanged: (String) -> Unit,
    onDoneClicked: () -> Unit,
    modifier: Modifier = Modifier,
    backspaceEnabled: Boolean = true,
    decimalInputEnabled: Boolean = true,
    animationDuration: Long = 200L,
) {
    // Previews cannot host the keyboard view, so an empty placeholder is drawn instead.
    if (LocalInspectionMode.current) {
        Box(modifier)
        return
    }

    val keyboardViewState = remember { mutableStateOf<AnimatedKeyboardView?>(null) }
    // Holds text just pushed into the view until the view echoes it back; it is null when nothing
    // is pending.
    val enteredTextState = remember { mutableStateOf<String?>(null) }
    // These updated states let the remembered callbacks call the newest lambdas without being
    // rebuilt.
    val textChangedCallback = rememberUpdatedState(onTextChanged)
    val doneClickedCallback = rememberUpdatedState(onDoneClicked)
    val callbacks = remember {
        SharedKeyboardCallbacks(
            enteredTextState,
            textChangedCallback,
            doneClickedCallback,
        )
    }
    val view = keyboardViewState.value
    // The effect is keyed on the view, so it re-runs once the factory stores the created view and
    // attaches the listener then.
    DisposableEffect(view, callbacks) {
        keyboardViewState.value?.setKeyboardListener(callbacks)
        KeyboardDisposeHandle(callbacks, keyboardViewState)
    }
    AndroidView(
        factory = { context: Context ->
            AnimatedKeyboardView(context).apply {
                val padding = DensityUtils.dpToPx(context, 8f)
                setPadding(padding, padding, padding, 0)
                setBackspaceEnabled(backspaceEnabled)
                setDecimalInputEnabled(decimalInputEnabled)
                setText(text)
                visibility = View.GONE
                keyboardViewState.value = this
            }
        },
        modifier = modifier,
        update = { view ->
            keyboardViewState.value = view
            view.setBackspaceEnabled(backspaceEnabled)
            view.setDecimalInputEnabled(decimalInputEnabled)
            if (view.enteredText != text) {
                // This is set before setText, so the resulting onTextChanged echo is recognised
                // and dropped.
                enteredTextState.value = text
                view.setText(text)
            }
            if (isOpen) {
                if (view.visibility != View.VISIBLE) {
                    view.visibility = View.VISIBLE
                }
                // Only a closed or closing keyboard is reopened, so one that is already opening or
                // open is not restarted.
                if (view.state == KeyboardView.KeyboardState.CLOSED ||
                    view.state == KeyboardView.KeyboardState.CLOSING
                ) {
                    view.animateOpen(animationDuration, null)
                }
            } else {
                if (view.visibility == View.VISIBLE) {
                    // Hiding waits for the close animation to end, through HideOnCloseListener.
                    view.animateClose(animationDuration, HideOnCloseListener(view), null)
                }
            }
        }
    )
}
