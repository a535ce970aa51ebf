/*
 * Header list item for the bet-builder block. It reuses SevMarketHeaderListItem, passing a fixed
 * empty string and an empty list, and forwards the indicator flag. Its only own behaviour is
 * reporting a distinct item type.
 */
package velnedex.corp.velderio.core.single_event.data.list

import velnedex.corp.velderio.core.data.BaseListItem
import velnedex.corp.velderio.core.data.ListItem

class BBListItemHeaderData(
    id: String,
    eventId: String,
    title: String,
    expanded: Boolean,
    locked: Boolean,
    callback: SevMarketHeaderListItem.MarketHeaderCallback,
    isShowBBIndicator: Boolean
) : SevMarketHeaderListItem(
    id,
    eventId,
    title,
    "",
    expanded,
    locked,
    emptyList(),
    callback,
    shoudShowBBIndicator = isShowBBIndicator,
) {
    /**
     * This distinct type lets the list treat it differently from ordinary market headers that
     * share the same base class.
     */
    override fun getType(): ListItem.ItemType {
        return ListItem.ItemType.SEV_BET_BUILDER_HEADER
    }
}
