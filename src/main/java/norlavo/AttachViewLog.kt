/*
 * Builds debug text, when invoked, naming a view and whether it is currently VISIBLE.
 */
package norlavo

import android.view.View

internal class AttachViewLog(
    private val view: View
) : () -> String {

    override fun invoke() =
        "[attachToView] view=$view. Visible: ${view.visibility == View.VISIBLE}"
}
