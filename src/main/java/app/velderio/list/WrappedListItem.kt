package app.velderio.list

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import velnedex.corp.velderio.core.data.BaseListItem
import velnedex.corp.velderio.core.data.ListItemEntry

/**
 * Base for list items that wrap a ListItemEntry. Each override forwards to the ClickableListItem
 * default so subclasses can replace only what they need.
 */
abstract class WrappedListItem<VH : BaseViewHolder, D : BaseListItem>(val item: ListItemEntry<out D>)
    : ClickableListItem {

    /**
     * The item's identity is the wrapped entry's id.
     */
    override val id: String
        get() = item.id

    open override fun getPayload(): Any? {
        return super<ClickableListItem>.getPayload()
    }

    open override fun onBindItem(holder: RecyclerView.ViewHolder, payload: Any?, column: Int, recyclerView: RecyclerView?) {
        super<ClickableListItem>.onBindItem(holder, payload, column, recyclerView)
    }

    open override fun isSticky(): Boolean {
        return super<ClickableListItem>.isSticky()
    }

    open override fun onClick(view: View?) {
        super<ClickableListItem>.onClick(view)
    }
}
