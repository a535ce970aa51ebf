/*
 * Shows the current item of a ToastState in an animated box and clears it after a timeout. The
 * timer is keyed to the entry's timestamp, and a remembered copy of the last item keeps content
 * drawable through the exit animation.
 */
package app.toast

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.delay
import kotlin.time.Duration.Companion.milliseconds

@Composable
fun <T : Any> ToastHost(
    state: ToastState<T>,
    modifier: Modifier = Modifier,
    timeoutMillis: Long = 2000,
    bottomPadding: Dp = 0.dp,
    enter: EnterTransition = fadeIn(),
    exit: ExitTransition = fadeOut(),
    content: @Composable (T) -> Unit,
) {
    // Keyed on timestamp, so each show restarts the timer even with equal data, and clear cancels
    // it.
    LaunchedEffect(state.timestamp) {
        if (state.timestamp != null) {
            delay(timeoutMillis.milliseconds)
            state.clear()
        }
    }

    // Keeps the last shown data so the exit animation still has content to draw
    var current by remember { mutableStateOf<T?>(null) }
    // Set during composition and never reset to null, so current keeps the old item after clear.
    state.data?.let { current = it }

    Box(modifier = modifier.fillMaxWidth().padding(bottom = bottomPadding)) {
        AnimatedVisibility(
            visible = state.data != null,
            enter = enter,
            exit = exit,
        ) {
            current?.let { content(it) }
        }
    }
}

@Composable
fun <T : Any> rememberToastState(): ToastState<T> {
    // Remembered at the call site, so one state survives recomposition.
    return remember { ToastState<T>() }
}
