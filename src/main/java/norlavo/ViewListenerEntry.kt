package norlavo

import android.view.ViewTreeObserver

/**
 * The tree observer listeners added for one view, and where they are registered.
 */
internal class ViewListenerEntry(
    val preDrawListener: ViewTreeObserver.OnPreDrawListener,
    val globalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener,
    val owner: Any,
    val key: Any,
)
