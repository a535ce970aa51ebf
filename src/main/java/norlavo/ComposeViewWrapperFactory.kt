package norlavo

import android.view.View
import androidx.compose.ui.node.Owner
import ids.IdProvider

internal class ComposeViewWrapperFactory(private val config: ViewNode, private val errorSink: SessionHolder): (View) -> Any? {
    /**
     * Compose wrapping needs both the defaultLazy flag and a class-name match; every other view
     * gets ViewNodeWrapper.
     */
    override fun invoke(view: View): Any? =
        if(BuilderHolder.defaultLazy.value && view.javaClass.name.contains("AndroidComposeView")) {
            ((view as? Owner)?.root?.let { ComposeNodeWrapper(it, config, config.nodeId, IdProvider.shared.newId(), null) }) ?: run {
                errorSink.logger.post(ComposeRootMissingMessage(view))
                null
            }
        } else ViewNodeWrapper(view,config)
}
