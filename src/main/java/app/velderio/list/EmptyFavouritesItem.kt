/*
 * Shows the empty-favourites placeholder, whose only binding work is sizing its row to the list's
 * current height.
 */
package app.velderio.list

import velnedex.corp.velderio.core.data.ListItem.ItemType

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import velnedex.corp.velderio.core.data.SimpleListItemData

class EmptyFavouritesItem(data: SimpleListItemData) : VelderioListItem<SimpleListItemData, EmptyFavouritesItem.EmptyFavouritesViewHolder>(data) {
    override fun getType(): ItemType = ItemType.LSM_FAVOURITES_EMPTY

    override fun bindViewHolder(holder: EmptyFavouritesViewHolder, position: Int, recyclerView: RecyclerView?) {
        // With no RecyclerView passed, the height is left as it was. The product is truncated, so
        // a 999 px list gives 799 px.
        if (recyclerView != null) {
            // The empty state takes 80% of the list height.
            holder.itemView.layoutParams.height = (recyclerView.height * 0.8).toInt()
        }
    }

    class EmptyFavouritesViewHolder(view: View, type: ItemType) : BaseViewHolder(view, type)
}
