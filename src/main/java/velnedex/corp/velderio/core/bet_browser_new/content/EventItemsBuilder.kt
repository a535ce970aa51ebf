package velnedex.corp.velderio.core.bet_browser_new.content

import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.bean.ColumnSource
import velnedex.corp.velderio.core.bean.Event
import velnedex.corp.velderio.core.bean.MarketFilter
import velnedex.corp.velderio.core.bet_browser.ValtaRenPresenter
import velnedex.corp.velderio.core.betting.BetSelection2
import velnedex.corp.velderio.core.data.BaseListItem
import velnedex.corp.velderio.core.data.EventListItem
import velnedex.corp.velderio.core.data.EventOutrightListItem
import velnedex.corp.velderio.core.data.EventSpecialsListItem
import velnedex.corp.velderio.core.data.ListItem
import velnedex.corp.velderio.core.data.MarketSelectionNamesListItem
import velnedex.corp.velderio.core.navigation.PageType
import velnedex.corp.velderio.core.video.VideoContainer

/**
 * Turns events and their categories into the list items of an event list. Head-to-head events get
 * a full event row drawn with the chosen market filter; outrights and specials (MEV events) get
 * their own rows. Every row hands user actions to the same callbacks handler.
 */
class EventItemsBuilder(
    val context: ClientContext,
    val callbacks: ValtaRenPresenter,
    val options: EventItemsBuilderOptions = EventItemsBuilderOptions()
) {

    enum class Layout {
        /**
         * Rows grouped under their league.
         */
        GROUPED,

        /**
         * Plain rows, no league headers.
         */
        LIST
    }

    /**
     * How rows are built. The lambdas are read each time a row is built, so they see the
     * presenter's current state.
     */
    class EventItemsBuilderOptions(
        val sourcePage: PageType? = null,
        val layout: Layout = Layout.GROUPED,
        val uiElement: VideoContainer.UiElement? = null,
        val videoUiElement: VideoContainer.UiElement? = uiElement,
        val showVideo: Boolean = videoUiElement != null,
        val isSingleModule: Boolean = false,
        val isMarketMover: () -> Boolean = { false },
        val trackingParams: () -> Map<String, String?> = { emptyMap() },
        /**
         * Header row put above the events of a league: the league, its first event and the index
         * of the league in the list.
         */
        val groupBy: ((league: ColumnSource, firstEvent: Event, index: Int) -> BaseListItem?)? = null
    )

    /**
     * A full event row, drawn with marketFilter.
     */
    fun createItem(event: Event, marketFilter: MarketFilter?, marketFilters: List<MarketFilter>, betExtraData: BetSelection2): BaseListItem =
        buildEventItem(
            event,
            marketFilter,
            marketFilters,
            betExtraData,
            options.isMarketMover(),
            options.trackingParams().filterValues { it != null }.mapValues { it.value!! },
            options.sourcePage,
            if (options.showVideo) options.videoUiElement else null
        )

    fun createItem(event: Event, betExtraData: BetSelection2): BaseListItem = createItem(event, null, emptyList(), betExtraData)

    /**
     * The row of an event that is not a plain head-to-head: its outright or specials row.
     */
    fun createSimpleItem(event: Event, marketFilter: MarketFilter?, marketFilters: List<MarketFilter>, betExtraData: BetSelection2): BaseListItem =
        if (isMevEvent(event)) buildMevItem(event, betExtraData) else createItem(event, marketFilter, marketFilters, betExtraData)

    fun buildEventItem(
        event: Event,
        marketFilter: MarketFilter?,
        marketFilters: List<MarketFilter>,
        betExtraData: BetSelection2,
        isMarketMoverMode: Boolean,
        trackingParams: Map<String, String>,
        sourcePage: PageType?,
        videoUiElement: VideoContainer.UiElement?
    ): BaseListItem = EventListItem(
        event,
        marketFilter,
        marketFilters,
        videoUiElement,
        betExtraData,
        callbacks,
        sourcePage,
        isMarketMoverMode,
        trackingParams
    ).asBaseListItem()

    /**
     * Outrights get the outright row, other MEV events the specials row.
     */
    fun buildMevItem(event: Event, betExtraData: BetSelection2): BaseListItem =
        if (event.isOutright) {
            EventOutrightListItem(event, betExtraData, callbacks).asBaseListItem()
        } else {
            EventSpecialsListItem(event, betExtraData).asBaseListItem()
        }

    /**
     * The visible events of the category, each as a full row, or its MEV row where the event is no
     * head-to-head. In the grouped layout the options' header comes first.
     */
    fun buildCategoryItems(
        category: ColumnSource,
        marketFilter: MarketFilter?,
        marketFilters: List<MarketFilter>,
        result: MutableList<BaseListItem>,
        betExtraData: BetSelection2,
        index: Int = 0
    ) {
        val events = category.events.filter { !it.isHidden }
        if (events.isEmpty()) return
        if (options.layout == Layout.GROUPED) {
            options.groupBy?.invoke(category, events.first(), index)?.let { result.add(it) }
        }
        for (event in events) {
            result.add(if (isMevEvent(event)) buildMevItem(event, betExtraData) else createItem(event, marketFilter, marketFilters, betExtraData))
        }
    }

    /**
     * The rows of every category in turn. With skipEmpty, categories without visible events add
     * nothing at all; otherwise they still get their header.
     */
    fun buildEvents(
        categories: List<ColumnSource>,
        marketFilter: MarketFilter?,
        marketFilters: List<MarketFilter>,
        result: MutableList<BaseListItem>,
        skipEmpty: Boolean,
        betExtraData: BetSelection2
    ) {
        categories.forEachIndexed { index, category ->
            val events = category.events.filter { !it.isHidden }
            if (events.isEmpty()) {
                if (!skipEmpty && options.layout == Layout.GROUPED) {
                    category.events.firstOrNull()?.let { first -> options.groupBy?.invoke(category, first, index)?.let { result.add(it) } }
                }
            } else {
                buildCategoryItems(category, marketFilter, marketFilters, result, betExtraData, index)
            }
        }
    }

    companion object {

        /**
         * Outrights and every event that is not a head-to-head match are shown as MEV rows.
         */
        @JvmStatic
        fun isMevEvent(event: Event): Boolean = event.isOutright || !event.isHeadToHead

        @JvmStatic
        fun isSimpleEvent(event: Event): Boolean = !isMevEvent(event)

        /**
         * The selection names row of a league, for its main market filter; null without a filter
         * or without names.
         */
        @JvmStatic
        fun createMarketSelectionItem(
            category: ColumnSource,
            mainMarket: MarketFilter?,
            otherMarkets: List<MarketFilter>?,
            id: String,
            canBeSticky: Boolean
        ): MarketSelectionNamesListItem? {
            val filter = mainMarket ?: otherMarkets?.firstOrNull() ?: return null
            if (filter.selectionNames.isNullOrEmpty()) return null
            return MarketSelectionNamesListItem(id, category.sport, filter.selectionNames).also { it.canBeSticky = canBeSticky }
        }

        @JvmStatic
        fun createMarketNamesItem(category: ColumnSource, selectedFilter: MarketFilter?, filters: List<MarketFilter>?): MarketSelectionNamesListItem? =
            createMarketSelectionItem(category, selectedFilter, filters, ListItem.ItemType.MARKET_SELECTION_NAMES.name + category.id, true)

        /**
         * Numbers the rows in list order, so rows patched in place later keep their position.
         */
        @JvmStatic
        fun decorateItems(context: ClientContext, categories: List<ColumnSource>?, items: List<BaseListItem>) {
            items.forEachIndexed { index, item -> item.setOrder<BaseListItem>(index) }
        }

        @JvmStatic
        fun build(context: ClientContext, categories: List<ColumnSource>?, items: List<BaseListItem>) =
            decorateItems(context, categories, items)

        @JvmStatic
        fun addUpcomingItems(context: ClientContext, categories: List<ColumnSource>?, items: List<BaseListItem>) =
            decorateItems(context, categories, items)

        @JvmStatic
        fun addEventItems(context: ClientContext, categories: List<ColumnSource>?, items: List<BaseListItem>, isLobby: Boolean, isSportHomeLobby: Boolean) =
            decorateItems(context, categories, items)

        @JvmStatic
        fun populateItems(context: ClientContext, categories: Collection<ColumnSource>?, items: List<BaseListItem>, isLobby: Boolean, isSportHomeLobby: Boolean, isInPlay: Boolean) =
            decorateItems(context, categories?.toList(), items)

        /**
         * The rows of an event list are all BaseListItems.
         */
        private fun ListItem.asBaseListItem(): BaseListItem = this as BaseListItem
    }
}
