/*
 * Reflectively fetches Modifier.Node's declared child field and makes it accessible, or returns
 * null when the lookup throws anything.
 */
package norlavo

import androidx.compose.ui.Modifier
import java.lang.reflect.Field

internal object ModifierNodeChildFieldAccessor: () -> Field? {
    override fun invoke(): Field? = try {
        Modifier.Node::class.java.getDeclaredField("child").also {
            it.isAccessible = true
        }
    } catch (e: Throwable) {
        null
    }
}
