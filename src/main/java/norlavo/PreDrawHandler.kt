package norlavo

import android.os.SystemClock
import android.view.View
import android.view.ViewTreeObserver

/**
 * Pre-draw listener of one ViewTreeObserver, shared by the views drawn through it (kept by
 * hash); notes when their tree was last about to draw and never cancels the draw.
 */
internal class PreDrawHandler(view: View) : ViewTreeObserver.OnPreDrawListener {
    val viewHashes: MutableSet<Int> = mutableSetOf(view.hashCode())

    @Volatile
    var lastPreDrawTime: Long = 0L
        private set

    override fun onPreDraw(): Boolean {
        lastPreDrawTime = SystemClock.uptimeMillis()
        return true
    }
}
