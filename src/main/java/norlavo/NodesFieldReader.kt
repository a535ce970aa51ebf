/*
 * Reflectively fetches the declared field "nodes" from the class in LazyServiceHolder and makes it
 * accessible. Returns null if that class is absent or the lookup throws.
 */
package norlavo

import java.lang.reflect.Field

object NodesFieldReader : () -> Field? {
    override fun invoke(): Field? {
        val nodesOwnerClass = LazyServiceHolder.`first$delegate`.value as Class<*>? ?: return null
        return try {
            nodesOwnerClass.getDeclaredField("nodes").apply {
                isAccessible = true
            }
        } catch (e: Throwable) {
            null
        }
    }
}
