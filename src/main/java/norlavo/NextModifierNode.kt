package norlavo

import androidx.compose.ui.Modifier
import java.lang.reflect.Field

/**
 * The node after the given one in a modifier node chain, read through its child field; null at
 * the end of the chain or when the field can't be read.
 */
internal object NextModifierNode : (Modifier.Node) -> Modifier.Node? {
    override fun invoke(node: Modifier.Node): Modifier.Node? =
        try {
            (LazyDependencies.`queueLazy$delegate`.value as Field?)?.get(node) as? Modifier.Node
        } catch (e: Throwable) {
            null
        }
}
