/*
 * Binds a bet-builder acca "view more" row. It sets the label from a fixed string resource and a
 * row-selection background with the LAST row position. It also sets a click listener that calls
 * the data's callback. The class is open and onAccaClick is public, so subclasses and other
 * callers can fire the same callback.
 */
package app.velderio.list

import velnedex.corp.velderio.core.data.ListItem.ItemType

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import velnedex.corp.velderio.client.ResourceIds3
import velnedex.corp.velderio.client.StringRes
import velnedex.corp.velderio.client.ui.view.FontIconView
import velnedex.corp.velderio.core.data.ListItemEntry
import velnedex.corp.velderio.core.data.ViewMoreListItemBBAcca
import velnedex.corp.velderio.core.single_event.data.list.SevGridRowSelectionsData
import app.ui.RowSelectionDrawable

open class ViewMoreBbAccaItem(listItem: ListItemEntry<ViewMoreListItemBBAcca>) : VelderioListItem<ViewMoreListItemBBAcca, ViewMoreBbAccaItem.ViewMoreBbAccaHolder>(listItem) {

    class ViewMoreBbAccaHolder(itemView: View, type: ItemType) : BaseViewHolder(itemView, type) {

        val label = itemView.findViewById<TextView>(ResourceIds3.viewMoreBbAccaText)
        val icon = itemView.findViewById<FontIconView>(ResourceIds3.viewMoreBbAccaIcon)
    }

    override fun getType(): ItemType = ItemType.VIEW_MORE_BB_ACCA

    /**
     * Unlike most rows here, this signature takes a non-null parent.
     */
    override fun bindViewHolder(holder: ViewMoreBbAccaHolder, position: Int, parent: RecyclerView) {
        holder.label.setText(holder.context.getString(StringRes.viewMoreBbAcca))
        // A new drawable is created on every bind, using the LAST row position, whereas
        // VarSevAdvertItem sets its background once, with OTHER.
        holder.itemView.setBackground(RowSelectionDrawable(holder.itemView.getContext(), SevGridRowSelectionsData.RowPosition.LAST))

        holder.itemView.setOnClickListener { onAccaClick() }
    }

    /**
     * Public, so it can be called outside a click to fire the data's callback.
     */
    fun onAccaClick() {
        data.triggerCallback()
    }
}
