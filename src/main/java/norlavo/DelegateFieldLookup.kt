/*
 * Finds DelegatingNode's private "delegate" field by reflection and makes it accessible. It
 * returns null instead if either the lookup or the access change throws anything.
 */
package norlavo

import androidx.compose.ui.node.DelegatingNode
import java.lang.reflect.AccessibleObject

object DelegateFieldLookup : () -> AccessibleObject? {
    override fun invoke(): AccessibleObject? =
        try {
            // Reflective access to the wrapped delegate field
            val declaredField: AccessibleObject = DelegatingNode::class.java.getDeclaredField("delegate")
            declaredField.isAccessible = true
            declaredField
        } catch (e: Throwable) {
            null
        }
}
