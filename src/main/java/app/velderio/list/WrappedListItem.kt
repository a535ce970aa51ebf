/*
 * A base class for list items that wrap a ListItemEntry. The id is taken from the entry. Payload,
 * payload binding, stickiness and click handling forward explicitly to ClickableListItem's default
 * implementations, and each remains open for subclasses to override.
 */
package app.velderio.list

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import velnedex.corp.velderio.core.data.ListItem
import velnedex.corp.velderio.core.data.ListItemEntry

abstract class WrappedListItem<VH : BaseViewHolder, D : ListItem>(val entry: ListItemEntry<out D>)
    : ClickableListItem<VH> {

    /**
     * Two wrappers built on the same entry report the same id.
     */
    override fun getId(): String {
        return entry.id
    }

    open override fun getPayload(): Any? {
        // The qualified super call chooses ClickableListItem's default implementation by name.
        return super<ClickableListItem>.getPayload()
    }

    open override fun bindPayload(holder: VH, payload: Any?, column: Int, recyclerView: RecyclerView?) {
        super<ClickableListItem>.bindPayload(holder, payload, column, recyclerView)
    }

    open override fun isSticky(): Boolean {
        return super<ClickableListItem>.isSticky()
    }

    open override fun onClick(view: View) {
        super<ClickableListItem>.onClick(view)
    }
}
