/*
 * Turns every selection of every market in a market group into a flat list of MEV selection rows.
 * Rows follow market order and then selection order, with no filtering or sorting. The shared
 * addSelection helper builds each row with the selection's id as the row id, the UNLIMITED kind
 * and a SEV home bet-selection context.
 */
package velnedex.corp.velderio.core.single_event

import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.betting.BetSelection2
import velnedex.corp.velderio.core.betting.WidgetType
import velnedex.corp.velderio.core.bean.Event
import velnedex.corp.velderio.core.bean.Market
import velnedex.corp.velderio.core.bean.MarketGroup
import velnedex.corp.velderio.core.bean.Selection
import velnedex.corp.velderio.core.data.BaseListItem
import velnedex.corp.velderio.core.data.ListItemMevSelection
import velnedex.corp.velderio.core.single_event.data.MarketGroup as MarketGroupData

class MevItemsBuilder(context: ClientContext, type: MarketGroup.MarketGroupType, presenter: RacingSevPagePresenter)
    : ExpandableListBuilder(context, type, presenter) {
    override fun buildItems(event: Event, marketGroupData: MarketGroupData?): List<BaseListItem> {
        // A missing group gives an empty list, not null.
        if (marketGroupData == null) return emptyList()

        val items: MutableList<BaseListItem> = ArrayList()
        for (market in marketGroupData) {
            market.forEachSelection { selection: Selection -> addSelection(items, event, market, selection) }
        }
        return items
    }

    companion object {
        /**
         * Appends to the caller's list in call order and does not check for duplicates, so passing
         * the same selection twice gives two rows.
         */
        fun addSelection(items: MutableList<BaseListItem>, event: Event, market: Market, selection: Selection) {
            items.add(ListItemMevSelection<ListItemMevSelection.Listener>(
                selection.getId(),
                event,
                market,
                selection,
                ListItemMevSelection.SelectionKind.UNLIMITED,
                BetSelection2(WidgetType.SEV, BetSelection2.SelectionPage.SEV_HOME)
            ))
        }
    }
}
