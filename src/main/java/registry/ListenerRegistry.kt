package registry

import java.util.WeakHashMap

/**
 * Listeners registered per owner; an owner's entries go once the owner is garbage collected.
 */
object ListenerRegistry {
    private val byOwner = WeakHashMap<Any, MutableMap<Any, Any>>()

    @Synchronized
    fun listenersFor(owner: Any): MutableMap<Any, Any> = byOwner.getOrPut(owner) { LinkedHashMap() }
}
