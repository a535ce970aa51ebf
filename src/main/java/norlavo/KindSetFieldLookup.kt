/*
 * Finds the Compose field Modifier.Node.kindSet by reflection and makes it accessible, returning
 * null when the lookup or access throws.
 */
package norlavo

import androidx.compose.ui.Modifier
import java.lang.reflect.AccessibleObject

internal object KindSetFieldLookup : () -> AccessibleObject? {
    override fun invoke(): AccessibleObject? {
        return try {
            Modifier.Node::class.java.getDeclaredField("kindSet")
                .apply { isAccessible = true }
        } catch (_: Throwable) {
            // ignore if the field doesn't exist
            null
        }
    }
}
