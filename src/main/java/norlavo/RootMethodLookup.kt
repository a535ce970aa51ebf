/*
 * Gets the accessible getRoot method from the class in LazyBuilderHolder.builderLazy, or null when
 * that class or method is absent.
 */
package norlavo

import java.lang.reflect.Method

internal object RootMethodLookup : () -> Method? {
    override fun invoke(): Method? =
        (LazyBuilderHolder.builderLazy.value as Class<*>?)?.let { clazz ->
            ReflectionUtils.findMethod(clazz, "getRoot")
        }
}
