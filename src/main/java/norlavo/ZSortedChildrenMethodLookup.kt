/*
 * Looks up getZSortedChildren on the class held by LazyServiceHolder's first delegate, or returns
 * null when that class is null.
 */
package norlavo

import java.lang.reflect.Method

internal object ZSortedChildrenMethodLookup : () -> Method? {
    override fun invoke(): Method? {
        return (LazyServiceHolder.`first$delegate`.value as Class<*>?)?.let { clazz ->
            ReflectionUtils.findMethod(clazz, "getZSortedChildren")
        }
    }
}
