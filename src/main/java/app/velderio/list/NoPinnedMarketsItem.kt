/*
 * Shows the no-pinned-markets row. Its content comes only from the inflated layout, because
 * bindViewHolder sets nothing on the holder.
 */
package app.velderio.list

import velnedex.corp.velderio.core.data.ListItem.ItemType

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import velnedex.corp.velderio.core.data.ListItemEntry
import velnedex.corp.velderio.core.data.NoPinnedMarketsItemData

class NoPinnedMarketsItem(data: ListItemEntry<NoPinnedMarketsItemData>) : VelderioListItem<NoPinnedMarketsItemData, NoPinnedMarketsItem.NoPinnedMarketsViewHolder>(data) {
    override fun getType(): ItemType = ItemType.NO_PINNED_MARKETS

    override fun bindViewHolder(holder: NoPinnedMarketsViewHolder, position: Int, recyclerView: RecyclerView) {
    }

    /**
     * The item type is passed straight to BaseViewHolder and may be null.
     */
    class NoPinnedMarketsViewHolder(itemView: View, type: ItemType?) : BaseViewHolder(itemView, type)
}
