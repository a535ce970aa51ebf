/*
 * A "view more" row at the end of a list section. Binding sets a fixed label from the string
 * resources and gives the row a RowSelectionDrawable background marked as the last row position.
 * Clicks go to the data item's triggerCallback. The arrow icon is looked up in the holder but not
 * changed during binding. The type and the binding are open so subclasses can replace them.
 */
package app.velderio.list

import velnedex.corp.velderio.core.data.ListItem.ItemType

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.RowSelectionDrawable
import velnedex.corp.velderio.client.ResourceIds3
import velnedex.corp.velderio.client.StringRes
import velnedex.corp.velderio.client.ui.view.FontIconView
import velnedex.corp.velderio.core.data.ListItemEntry
import velnedex.corp.velderio.core.data.ViewMoreListItem
import velnedex.corp.velderio.core.single_event.data.list.SevGridRowSelectionsData

open class ViewMoreItem3(item: ListItemEntry<ViewMoreListItem>) :
    VelderioListItem<ViewMoreListItem, ViewMoreItem3.ViewMoreViewHolder>(item) {
    open override fun getType(): ItemType = ItemType.VIEW_MORE_SPECIALS

    open override fun bindViewHolder(holder: ViewMoreViewHolder, column: Int, recyclerView: RecyclerView) {
        holder.labelView.text = holder.context.getString(StringRes.viewMoreSpecials)
        // A new background drawable is created on every bind, with the row styled as the last in
        // its group.
        holder.itemView.background = RowSelectionDrawable(holder.itemView.context, SevGridRowSelectionsData.RowPosition.LAST)
        holder.itemView.setOnClickListener { view -> onMoreClick(view) }
    }

    private fun onMoreClick(view: View) {
        getItem().triggerCallback()
    }

    class ViewMoreViewHolder(itemView: View, type: ItemType?) : BaseViewHolder(itemView, type) {
        val labelView: TextView
        val arrowIcon: FontIconView

        init {
            labelView = itemView.findViewById(ResourceIds3.viewMoreLabel)
            arrowIcon = itemView.findViewById(ResourceIds3.viewMoreArrow)
        }
    }
}
