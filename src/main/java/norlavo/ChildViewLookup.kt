/*
 * Maps a child index to SessionReplay.describeView of that ViewGroup child, one depth level
 * deeper.
 */
package norlavo

import android.view.View
import android.view.ViewGroup

internal class ChildViewLookup(private val view: View, private val depth: Int) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return com.amplitude.android.sessionreplay.SessionReplay.describeView((view as ViewGroup).getChildAt(index), depth + 1)
    }
}
