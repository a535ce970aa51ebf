package norlavo

import android.view.View
import java.util.WeakHashMap

/**
 * Tells whether a view needs drawing again or moved, resized or faded since it was last asked
 * about.
 */
class ViewChangeDetector {
    private val signatures = WeakHashMap<View, Int>()

    fun hasChanged(view: View): Boolean {
        val signature =
            arrayOf<Any>(view.width, view.height, view.x, view.y, view.alpha, view.visibility, view.scrollX, view.scrollY)
                .contentHashCode()
        val previous = signatures.put(view, signature)
        return view.isDirty || previous != signature
    }
}
