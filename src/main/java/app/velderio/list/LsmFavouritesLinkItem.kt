/*
 * Renders a text link whose wording depends on whether the data has events, and forwards clicks on
 * the row to the data's onClick handler.
 */
package app.velderio.list

import velnedex.corp.velderio.core.data.ListItem.ItemType

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import velnedex.corp.velderio.client.StringRes
import velnedex.corp.velderio.client.ViewIds
import velnedex.corp.velderio.core.data.ListItemLsmFavouritesLink

class LsmFavouritesLinkItem(entry: ListItemLsmFavouritesLink) :
    VelderioListItem<ListItemLsmFavouritesLink, LsmFavouritesLinkItem.LsmFavouritesLinkHolder>(entry) {
    override fun getType(): ItemType = ItemType.LSM_FAVOURITES_LINK

    override fun bindViewHolder(
        holder: LsmFavouritesLinkHolder,
        position: Int,
        recyclerView: RecyclerView?
    ) {
        // One of two strings is picked by hasEvents, and its "{lsLogo}" placeholder is replaced
        // with an empty string, so only the surrounding text is shown.
        holder.textView.text = holder.context.getString(
            if (item.hasEvents) {
                StringRes.lsmFavouritesLinkWithEvents
            } else {
                StringRes.lsmFavouritesLinkNoEvents
            }
        ).replace("{lsLogo}", "")
        // The listener is set again on each bind so it captures the item now bound, not the one a
        // recycled holder showed before.
        holder.itemView.setOnClickListener { onLinkClicked(this, it) }
    }

    class LsmFavouritesLinkHolder(view: View, type: ItemType) : BaseViewHolder(view, type) {
        val textView = view.findViewById<TextView>(ViewIds.lsmFavouritesLinkText)
    }

    companion object {
        /**
         * The view argument is not used; only the item's own click handler runs.
         */
        private fun onLinkClicked(lsmFavouritesLinkItem: LsmFavouritesLinkItem, view: View) {
            lsmFavouritesLinkItem.item.onClick()
        }
    }
}
