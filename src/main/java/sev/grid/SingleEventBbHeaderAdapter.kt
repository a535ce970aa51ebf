/*
 * Binds a market header whose title is the localized bet-builder header string instead of the
 * item's own title, and reuses the rest of the header binding from BaseMarketHeaderAdapter.
 */
package sev.grid

import velnedex.corp.velderio.core.data.ListItem.ItemType
import velnedex.corp.velderio.client.StringRes
import velnedex.corp.velderio.core.data.ListItemEntry
import velnedex.corp.velderio.core.single_event.data.list.SevMarketHeaderListItem

class SingleEventBbHeaderAdapter(
    data: ListItemEntry<SevMarketHeaderListItem>,
) : BaseMarketHeaderAdapter<BaseMarketHeaderAdapter.MarketHeaderViewHolder>(data) {
    override fun getType(): ItemType {
        return ItemType.SINGLE_EVENT_BB_HEADER
    }

    /**
     * Called from the base bindViewHolder before the indicators are set; a layout without a title
     * view leaves the title unset.
     */
    override fun bindTitle(holder: BaseMarketHeaderAdapter.MarketHeaderViewHolder) {
        val title: String = holder.itemView.getContext().getString(StringRes.betBuilderHeaderTitle)

        if (holder.titleView != null) {
            holder.titleView.setText(title)
        }
    }
}
