/*
 * Turns a PriceBoostWidget into one list item holding one PriceBoostItemDataNew per boost, in the
 * widget's order, all sharing its callback and display type.
 */
package velnedex.corp.velderio.core.lobby.sports.widget

import velnedex.corp.velderio.core.data.ListItem

import velnedex.corp.velderio.core.bean.PriceBoost
import velnedex.corp.velderio.core.data.BaseListItem
import velnedex.corp.velderio.core.price_boost.PriceBoostItemFactory

class PriceBoostWidgetNewItemData(
    widget: PriceBoostWidget,
    callback: PriceBoostItemDataNew.PriceBoostCallback,
    forceExpanded: Boolean = false,
    displayType: PriceBoostItemDataNew.DisplayType = PriceBoostItemDataNew.DisplayType.WIDGET
) : BaseListItem(widget.id) {
    val items: List<PriceBoostItemDataNew>

    init {
        items = widget.priceBoosts.map { priceBoostItem ->
            PriceBoostItemDataNew(priceBoostItem, callback, displayType).apply {
                // With forceExpanded, every item is expanded and expandable; otherwise items start
                // collapsed and only prepacks may expand, for example five selections gives
                // expandable and four does not. The cast runs only for prepacks, which must be
                // PriceBoostMultiEventItem or the cast throws.
                setExpanded(forceExpanded)
                // prepacks with more than 4 selections stay expandable even when not expanded
                setExpandable(forceExpanded || (priceBoostItem.priceBoost.betKind == PriceBoost.BetKind.PREPACK && (priceBoostItem as PriceBoostItemFactory.PriceBoostItem.PriceBoostMultiEventItem).selections.size > 4))
            }
        }
    }

    override fun getType(): ListItem.ItemType = ListItem.ItemType.PRICE_BOOST_WIDGET_NEW
}
