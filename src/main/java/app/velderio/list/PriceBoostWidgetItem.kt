/*
 * Reuses PriceBoostItem's holder and binding unchanged and only overrides the reported item type,
 * PRICE_BOOST_NEW_WIDGET.
 */
package app.velderio.list

import items.PriceBoostItem

import velnedex.corp.velderio.core.data.ListItem.ItemType

import velnedex.corp.velderio.core.lobby.sports.widget.PriceBoostItemDataNew

class PriceBoostWidgetItem(data: PriceBoostItemDataNew) : PriceBoostItem(data) {
    override fun getType(): ItemType = ItemType.PRICE_BOOST_NEW_WIDGET
}
