package norlavo

import java.lang.reflect.Field

/**
 * The head field of the modifier node chain, made accessible; null when it can't be read.
 */
internal object EventFactory : () -> Field? {
    override fun invoke(): Field? {
        val chainClass = LazyDependencies.`serializerLazy$delegate`.value as Class<*>? ?: return null
        return try {
            chainClass.getDeclaredField("head").apply { isAccessible = true }
        } catch (e: Throwable) {
            null
        }
    }
}
