/*
 * Keeps one PreDrawHandler per ViewTreeObserver, keyed by the observer's hashCode. unregister
 * removes the view's hash from that handler's viewHashes and returns true only if the hash was
 * present. When no handler exists yet, one is created, hooked to pre-draw or attach events
 * depending on the attach state, and given a detach listener holding this registry and the key.
 */
package norlavo

import android.view.View

internal class PreDrawListenerRegistry {
    val listeners = mutableMapOf<Int, PreDrawHandler>()

    fun unregister(view: View): Boolean {
        val observerHash = view.viewTreeObserver.hashCode()
        val handler =
            listeners.getOrPut(observerHash) {
                val newHandler = PreDrawHandler(view)
                if (view.isAttachedToWindow) {
                    view.viewTreeObserver.addOnPreDrawListener(newHandler)
                } else {
                    view.addOnAttachStateChangeListener(PreDrawAttachListener(view, newHandler))
                }
                if (!view.isAttachedToWindow) {
                    view.viewTreeObserver.removeOnPreDrawListener(newHandler)
                    listeners.remove(observerHash)
                }
                view.addOnAttachStateChangeListener(PreDrawDetachListener(view, newHandler, this, observerHash))
                newHandler
            }
        return handler.viewHashes.remove(view.hashCode())
    }
}
