/*
 * Holds the mutable state for observed views: pending and attached views, the listeners registered
 * per view, the last size and timestamp, the root node, and buffered touch moves. unregisterView
 * reverses a view's registration by removing its tree-observer listeners, its registry entry and
 * its map entry.
 */
package norlavo

import android.graphics.Point
import android.view.View
import registry.ListenerRegistry

internal class ViewListeners {
    var pendingViews = ArrayList<Any>()
    val attachedViews = ArrayList<View>()
    val listenersByView = HashMap<View, ViewListenerEntry>()
    var lastSize: Point? = null
    var lastTimestamp: Long? = null
    /**
     * Marked volatile so a change made on one thread is seen by others without locking.
     */
    @Volatile var running = false
    var rootNode: ViewNode? = null
    var touchMoves = ArrayList<TimedPointerEvent>()
    var moveTimestamp: Long? = null

    fun unregisterView(view: View) {
        attachedViews.remove(view)
        // A view with no entry is only removed from attachedViews.
        listenersByView[view]?.run {
            view.viewTreeObserver.removeOnPreDrawListener(preDrawListener)
            view.viewTreeObserver.removeOnGlobalLayoutListener(globalLayoutListener)
            ListenerRegistry.listenersFor(owner).remove(key)
            listenersByView.remove(view)
        }
    }
}
