/*
 * Hides an animated keyboard view once its close transition ends; progress and opening are
 * ignored.
 */
package client.compose.keyboard

import android.view.View
import velnedex.corp.velderio.core.keyboard.KeyboardView
import ui.keyboard.AnimatedKeyboardView

internal class HideOnCloseListener(
    private val view: AnimatedKeyboardView
) : KeyboardView.KeyboardTransitionListener {
    override fun onProgress(progress: Float) {}

    override fun onOpened() {}

    override fun onClosed() {
        // GONE also removes the view from layout.
        view.visibility = View.GONE
    }
}
