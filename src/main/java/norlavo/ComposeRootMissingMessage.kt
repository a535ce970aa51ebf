/*
 * Builds, when invoked, the log text for a view whose Compose root node is null, naming the view's
 * class.
 */
package norlavo

import android.view.View

internal class ComposeRootMissingMessage(private val view: View) : () -> String {
    override fun invoke(): String = "ComposeView root node is null. Skipping. ${view::class.simpleName}"
}
