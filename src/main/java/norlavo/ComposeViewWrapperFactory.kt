/*
 * Wraps a view for traversal: when the lazy flag holds, Compose root views become a
 * ComposeRootWrapper at zero offset, and all other views become a ViewNodeWrapper.
 */
package norlavo

import android.view.View
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.layout.LayoutInfo

internal class ComposeViewWrapperFactory(private val config: ViewNode, private val errorSink: SessionHolder): (View) -> Any? {
    override fun invoke(view: View): Any? =
        if((LazyDefaultHolder.defaultLazy.value as Boolean) && view.javaClass.name.contains("AndroidComposeView")) {
            ((RootMethodLookup()?.invoke(view) as? LayoutInfo)?.let { ComposeRootWrapper(it, config, view, Offset.Zero, null) }) ?: run {
                // If no LayoutInfo root is found, the view is logged and yields null rather than a
                // fallback wrapper.
                errorSink.logger.logDebugLazy(ComposeRootMissingMessage(view))
                null
            }
        } else ViewNodeWrapper(view,config)
}
