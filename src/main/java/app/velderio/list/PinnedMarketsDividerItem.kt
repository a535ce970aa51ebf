/*
 * Shows the pinned-markets divider row, reported as PINNED_MARKETS. bindViewHolder is empty, so
 * the row shows only what its layout holds.
 */
package app.velderio.list

import velnedex.corp.velderio.core.data.ListItem.ItemType

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import velnedex.corp.velderio.core.data.ListItemEntry
import velnedex.corp.velderio.core.data.PinnedMarketsDividerItemData

class PinnedMarketsDividerItem(data: ListItemEntry<PinnedMarketsDividerItemData>) : VelderioListItem<PinnedMarketsDividerItemData, PinnedMarketsDividerItem.PinnedMarketsViewHolder>(data) {
    override fun getType(): ItemType = ItemType.PINNED_MARKETS

    override fun bindViewHolder(holder: PinnedMarketsViewHolder, position: Int, recyclerView: RecyclerView) {
    }

    /**
     * Holds no view references; the nullable item type goes straight to BaseViewHolder.
     */
    class PinnedMarketsViewHolder(itemView: View, type: ItemType?) : BaseViewHolder(itemView, type)
}
