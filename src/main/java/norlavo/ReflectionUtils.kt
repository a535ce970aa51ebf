/*
 * Finds a method declared on the class itself by name and parameter types and makes it accessible,
 * returning null on any failure.
 */
package norlavo

import java.lang.reflect.Method

internal object ReflectionUtils {
    fun findMethod(
        clazz: Class<*>,
        name: String,
        vararg paramTypes: Class<*>,
    ): Method? =
        runCatching {
            clazz.getDeclaredMethod(name, *paramTypes).apply {
                isAccessible = true
            }
        }.getOrNull()
}
