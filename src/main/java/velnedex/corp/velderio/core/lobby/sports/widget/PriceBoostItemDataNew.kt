package velnedex.corp.velderio.core.lobby.sports.widget

import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.bean.Event
import velnedex.corp.velderio.core.bean.Market
import velnedex.corp.velderio.core.bean.Selection
import velnedex.corp.velderio.core.bet_browser_new.ValtaRenActions
import velnedex.corp.velderio.core.betting.BetSelection2
import velnedex.corp.velderio.core.data.BaseListItem
import velnedex.corp.velderio.core.data.ListItem
import velnedex.corp.velderio.core.navigation.Navigator
import velnedex.corp.velderio.core.navigation.PageType
import velnedex.corp.velderio.core.price_boost.PriceBoostItemFactory
import velnedex.corp.velderio.core.single_event.data.SingleEventArgs

/**
 * One price boost card. The card reports clicks to its listener; where and how it is laid out
 * depends on the display type. Prepacks with many selections can be expanded.
 */
class PriceBoostItemDataNew @JvmOverloads constructor(
    private val boostData: PriceBoostItemFactory.PriceBoostItem,
    private val listener: PriceBoostCallback,
    private val displayType: DisplayType = DisplayType.WIDGET
) : BaseListItem(boostData.id) {

    private var expanded = false
    private var expandable = false

    /**
     * Where the card is shown.
     */
    enum class DisplayType {
        WIDGET,
        HOME,
        COUPON,
        RACING,
        SEV
    }

    interface PriceBoostCallback {
        /**
         * The expand toggle of a card; the listener decides what is expanded.
         */
        fun onExpandClick(priceBoostId: String, displayType: DisplayType)

        fun onSelectionClick(event: Event, market: Market, selection: Selection, priceBoostId: String?)

        fun onEventClick(event: Event)

        fun onPriceBoostClick(data: PriceBoostItemFactory.PriceBoostItem)
    }

    fun boostData(): PriceBoostItemFactory.PriceBoostItem = boostData

    fun listener(): PriceBoostCallback = listener

    fun displayType(): DisplayType = displayType

    fun isExpanded(): Boolean = expanded

    fun setExpanded(expanded: Boolean) {
        this.expanded = expanded
    }

    fun isExpandable(): Boolean = expandable

    fun setExpandable(expandable: Boolean) {
        this.expandable = expandable
    }

    override fun getType(): ListItem.ItemType = ListItem.ItemType.PRICE_BOOST_ITEM

    companion object {

        /**
         * Opens the event of a boost, telling the event page which page it was opened from.
         */
        @JvmStatic
        fun navigateToEvent(event: Event, pageType: PageType, navigation: Navigator) {
            ValtaRenActions.openEvent(navigation, event, SingleEventArgs(sourcePage = pageType.name))
        }

        @JvmStatic
        fun openEventPriceBoosts(event: Event, pageType: PageType, navigation: Navigator) =
            navigateToEvent(event, pageType, navigation)

        /**
         * Puts the boosted selection on the bet slip, or takes it off when it is there.
         */
        @JvmStatic
        fun openSelection(
            context: ClientContext,
            event: Event,
            market: Market,
            selection: Selection,
            priceBoostId: String?,
            betSelection: BetSelection2,
            pageType: PageType
        ) {
            context.bettingManager.addBet(event, market, selection, betSelection)
        }

        /**
         * A boost card click: a single-selection boost goes on the bet slip as a selection click
         * does; a bet builder or multi-event boost opens its (first) event.
         */
        @JvmStatic
        fun openPriceBoost(
            context: ClientContext,
            data: PriceBoostItemFactory.PriceBoostItem,
            priceBoostId: String?,
            pageType: PageType,
            betSelection: BetSelection2
        ) {
            when (data) {
                is PriceBoostItemFactory.PriceBoostItem.PriceBoostSingleItem ->
                    openSelection(context, data.event, data.market, data.selection, priceBoostId ?: data.id, betSelection, pageType)
                is PriceBoostItemFactory.PriceBoostItem.PriceBoostBetBuilderItem ->
                    navigateToEvent(data.event, pageType, context.navigation)
                is PriceBoostItemFactory.PriceBoostItem.PriceBoostMultiEventItem ->
                    data.events.firstOrNull()?.let { navigateToEvent(it, pageType, context.navigation) }
            }
        }

        @JvmStatic
        fun addPriceBoostSelection(context: ClientContext, event: Event, market: Market, selection: Selection, priceBoostId: String?, betSelection: BetSelection2, pageType: PageType) =
            openSelection(context, event, market, selection, priceBoostId, betSelection, pageType)

        @JvmStatic
        fun applyPriceBoost(context: ClientContext, event: Event, market: Market, selection: Selection, priceBoostId: String?, betSelection: BetSelection2, pageType: PageType) =
            openSelection(context, event, market, selection, priceBoostId, betSelection, pageType)
    }
}
