/*
 * True only when the view's tag is a String equal to tag, ignoring case.
 */
package norlavo

import android.view.View

internal object ViewTags {
    internal fun hasTag(view: View, tag: String): Boolean {
        return (view.tag as? String)?.let { it.equals(tag, ignoreCase = true) } == true
    }
}
