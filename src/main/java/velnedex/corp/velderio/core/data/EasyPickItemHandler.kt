/*
 * Turns the actions of one easy-pick widget item into item state changes, navigation or
 * market-selector pop-ups, and reports changes to its EasyPickCallback. The provider builds the
 * item with this handler as its Callback. bindEvent must run first, because refreshes and
 * selectors use the stored event, whose markets are filtered and passed with the shared
 * MarketBoardBuilder into the item.
 */
package velnedex.corp.velderio.core.data

import velnedex.corp.velderio.core.BetFeature
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.bean.Event
import velnedex.corp.velderio.core.bean.Market
import velnedex.corp.velderio.core.bet_browser.ValtaRenSelector
import velnedex.corp.velderio.core.bet_browser.BetSelectionBrowser
import velnedex.corp.velderio.core.data.view_config.ViewConfig2
import velnedex.corp.velderio.core.single_event.data.list.AbstractEasyPickWidgetListItem
import velnedex.corp.velderio.core.single_event.data.list.AbstractEasyPickWidgetListItem.Action
import velnedex.corp.velderio.core.single_event.data.list.AbstractEasyPickWidgetListItem.Callback
import velnedex.corp.velderio.core.single_event.data.list.MarketBoardBuilder
import row.Row

class EasyPickItemHandler(
    private val context: ClientContext,
    private val callback: EasyPickCallback,
    itemProvider: (Callback) -> AbstractEasyPickWidgetListItem<*>,
) : Callback {
    /**
     * Created during construction with this handler as the item's Callback, so the item's actions
     * come back to onAction.
     */
    val listItemData = itemProvider(this)

    /**
     * Last bound event; while null, onAction skips the refresh and openMarketSelector does
     * nothing.
     */
    private var event: Event? = null
    private val marketBoardBuilder = MarketBoardBuilder(context)

    /**
     * Applies the action, then, if an event is bound, rebuilds the item from it and reports
     * onItemUpdated, so EmptyAction can notify twice, first as a favourite change.
     */
    override fun onAction(action: Action) {
        when (action) {
            Action.EmptyAction -> {
                listItemData.isExpanded = !listItemData.isExpanded
                callback.onItemFavouriteChanged(listItemData)
            }

            Action.ShowAllAction -> {
                listItemData.allRowsExpanded = !listItemData.allRowsExpanded
                callback.onItemStateChanged(listItemData)
            }

            Action.CollapseAction -> {
                context.navigation?.openFeature(BetFeature.VAR)
            }

            Action.DismissAction -> {
                context.navigation?.openFeature(BetFeature.SUB_PAYOUT)
            }

            is Action.FilterSelectedAction -> {
                listItemData.selectedSection = action.filterSelected
            }

            is Action.SelectorClickAction -> {
                val tab = listItemData.selectedSection
                openMarketSelector(tab, action.initiator, action.anchorView, action.num)
                callback.onItemUpdated(listItemData)
                // Returns early so the item is not rebuilt from the event after the selector
                // opens; it was already reported once above.
                return
            }

            is Action.SelectionClickAction -> callback.onCellSelected(action.row)
            is Action.TabSelectedAction -> listItemData.setSelectedTab(action.selectedTab)
        }

        this.event?.let { event ->
            bindEvent(event)
            callback.onItemUpdated(listItemData)
        }
    }

    /**
     * Market ids allowed into the item; an empty list means every market id is accepted.
     */
    var enabledMarkets: List<String> = emptyList()

    /**
     * Keeps markets whose id is enabled, then drops removed ones; e.g. markets A, B (removed) and
     * C with A and B enabled give just A.
     */
    fun getFilteredMarkets(event: Event): List<Market> {
        var filtered: Collection<Market> = event.markets
        if (enabledMarkets.isNotEmpty()) {
            filtered = filtered.filter {
                enabledMarkets.contains(it.id)
            }
        }
        filtered = filtered.filter { !it.isRemoved }
        return filtered.toList()
    }

    // num == 0 opens the first popup, any other value the second one
    fun openMarketSelector(tab: ViewConfig2.Section, initiator: String, anchorView: Any?, num: Int) {
        // Popup items come from the filtered markets and the tab; the stored choice for that tab,
        // or else the first item, is preselected.
        event?.let { event ->
            val filteredMarkets = getFilteredMarkets(event)
            val popupItems: List<ValtaRenSelector.SelectableItem>
            val selectedItem: ValtaRenSelector.SelectableItem?
            if (num == 0) {
                popupItems = listItemData.createPopup1Items(
                    context,
                    event.sport,
                    filteredMarkets,
                    event.homeParticipant,
                    event.awayParticipant,
                    tab
                )
                selectedItem = listItemData.selectedPopup1Values[tab]
            } else {
                popupItems = listItemData.createPopup2Items(context, event.sport, filteredMarkets, tab)
                selectedItem = listItemData.selectedPopup2Values[tab]
            }

            // A selector opens only for two or more items; with one or none the call ends with no
            // pop-up.
            if (popupItems.size > 1) {
                context.navigation?.showSelector(
                    popupItems,
                    selectedItem?.id ?: popupItems.first().id,
                    anchorView,
                    initiator,
                    true,
                    MarketPickCallback(num, this, tab, event)
                )
            }
        }
    }

    fun bindEvent(event: Event) {
        this.event = event
        listItemData.updateWithEvent(context, event, getFilteredMarkets(event), marketBoardBuilder)
    }

    interface EasyPickCallback {
        fun onItemStateChanged(item: AbstractEasyPickWidgetListItem<*>)

        fun onItemFavouriteChanged(item: AbstractEasyPickWidgetListItem<*>)

        fun onCellSelected(cell: Row)

        fun onItemUpdated(item: AbstractEasyPickWidgetListItem<*>)
    }

    /**
     * Listener for one selector pop-up; it remembers which pop-up, tab and event it was opened
     * for.
     */
    private class MarketPickCallback(
        private val num: Int,
        private val handler: EasyPickItemHandler,
        private val tab: ViewConfig2.Section,
        private val event: Event
    ) : BetSelectionBrowser.Listener {
        /**
         * Saves the pick under the tab in the matching pop-up map, rebuilds from the event
         * captured when the pop-up opened rather than the newest bound one, and reports the
         * update.
         */
        override fun onItemSelected(item: ValtaRenSelector.SelectableItem) {
            if (num == 0) {
                handler.listItemData.selectedPopup1Values[tab] = item
            } else {
                handler.listItemData.selectedPopup2Values[tab] = item
            }
            handler.bindEvent(event)

            val callback = handler.callback
            callback.onItemUpdated(handler.listItemData)
        }

    }

}
