/*
 * Holds the state behind a widget list item that shows event markets as a grid of selections,
 * filtered by a section, two popup selectors and a tab. Subclasses supply the section, popup, tab,
 * filter and grid content through the abstract factory methods. updateWithEvent is the single
 * refresh path: it fixes the section first, then the popup choices, then the tabs, and only then
 * builds the filter string, market map, grid columns and banner flags. The remembered popup and
 * tab choices persist across refreshes in the maps, so user selections survive as long as they
 * stay valid.
 */
package velnedex.corp.velderio.core.single_event.data.list

import app.permission.MatrixTransposer
import app.tabs.TabsView
import velnedex.corp.velderio.core.EarlySettlementType as BetType
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.bean.Event
import velnedex.corp.velderio.core.bean.Market
import velnedex.corp.velderio.core.bean.Participant
import velnedex.corp.velderio.core.bet_browser.ValtaRenSelector
import velnedex.corp.velderio.core.data.BaseListItem
import velnedex.corp.velderio.core.data.ListItem
import velnedex.corp.velderio.core.data.SportType
import velnedex.corp.velderio.core.data.view_config.ViewConfig2
import row.Row

abstract class AbstractEasyPickWidgetListItem<S : ViewConfig2.Section>(
    id: String,
    private val callback: Callback
) : BaseListItem(id) {

    // common properties
    var event: Event? = null
        private set
    var visibleRowsCount: Int? = 6
        private set
    var selectionsGridColumns: List<List<Row>> = emptyList()
        private set
    var isExpanded: Boolean = true
    var allRowsExpanded: Boolean = false
    var showSubBanner: Boolean = false
        private set
    var showVarBanner: Boolean = false
        private set
    var popup1Items: List<ValtaRenSelector.SelectableItem> = emptyList()
        private set
    var popup2Items: List<ValtaRenSelector.SelectableItem> = emptyList()
        private set
    /**
     * Keyed by section so each section remembers its own first-popup choice. A section keeps its
     * entry even when it is no longer in availableSections.
     */
    val selectedPopup1Values: MutableMap<ViewConfig2.Section, ValtaRenSelector.SelectableItem?> = HashMap()
    val selectedPopup2Values: MutableMap<ViewConfig2.Section, ValtaRenSelector.SelectableItem?> = HashMap()
    var availableSections: List<S> = emptyList()
        private set
    var selectedSection: ViewConfig2.Section = ViewConfig2.Section.EmptySection
    var tabs: List<TabsView.Tab> = emptyList()
        private set
    /**
     * Keyed by the first-popup item rather than by section, so a tab choice is tied to the filter1
     * value that was active when it was made.
     */
    private var selectedTabValues: MutableMap<ValtaRenSelector.SelectableItem?, TabsView.Tab?> = HashMap()
    val selectedTabValue: TabsView.Tab?
        get() = selectedTabValues[selectedPopup1Values[selectedSection]]

    override fun getType(): ListItem.ItemType {
        return ListItem.ItemType.EASY_PICK_WIDGET
    }

    /**
     * Does nothing while the current section has no first-popup value, because there is no key to
     * store the tab under.
     */
    fun setSelectedTab(selectedTab: TabsView.Tab?) {
        selectedPopup1Values[selectedSection]?.let {
            selectedTabValues.put(it, selectedTab)
        }
    }

    fun updateWithEvent(
        context: ClientContext,
        event: Event,
        eventMarkets: List<Market>,
        builder: MarketBoardBuilder
    ) {
        // The order of these steps matters. The popup values need the final selectedSection, tabs
        // are looked up by the popup1 value, and the compatible filter reads all three.
        this.event = event
        updateAvailableSections(event.sport, eventMarkets, context)
        updateSelectedPopupValues(
            context,
            event.sport,
            eventMarkets,
            event.homeParticipant,
            event.awayParticipant
        )
        updateTabs(context, event.sport, eventMarkets)
        popup1Items = createPopup1Items(
            context,
            event.sport,
            eventMarkets,
            event.homeParticipant,
            event.awayParticipant,
            selectedSection
        )
        popup2Items =
            createPopup2Items(context, event.sport, eventMarkets, selectedSection)
        // Reads the computed property once, so the same filter string is used for both the market
        // map and the grid.
        val compatibleFilter = compatibleFilter
        val markets = buildMarketFilters(
            context,
            event.sport,
            eventMarkets,
            selectedSection, compatibleFilter
        )
        val bestBetSelections = buildSelectionGrid(
            context,
            event,
            compatibleFilter,
            markets, builder
        )
        // The subclass grid is handed to MatrixTransposer with Row.EMPTY as the replacement for
        // null cells. An empty grid short-circuits to an empty list.
        selectionsGridColumns = if (bestBetSelections.isEmpty()) emptyList() else
            MatrixTransposer.transposeReplacingNull(
                bestBetSelections,
                Row.EMPTY
            )
        showVarBanner = hasEarlySettlementVar(context, event, markets.values)
        showSubBanner = hasEarlySettlementPayout(context, event, markets.values)
    }

    /**
     * Returns true only when the sub-payout feature is present and enabled and every market is
     * tagged EARLY_SETTLEMENT and allowed for this category, market type and in-play state. With
     * the feature enabled and no markets, the loop never runs and the result is true. A single
     * market that fails the check makes it false.
     */
    fun hasEarlySettlementPayout(
        clientContext: ClientContext,
        event: Event,
        markets: Collection<Market>
    ): Boolean {
        val feature =
            clientContext.appConfigManager?.appConfig?.subPayout
        if (feature == null || !feature.isEnabled(clientContext)) {
            return false
        }
        for (market in markets) {
            if (market.hasTag("EARLY_SETTLEMENT") &&
                clientContext.viewConfig.isEarlySettlementAllowed(
                    event.categoryId, market.type, event.isInPlay, BetType.SUB_PAYOUT
                )
            ) {
                continue
            } else {
                return false
            }
        }
        return true
    }

    /**
     * Same all-markets rule as hasEarlySettlementPayout, but checked against the var feature and
     * the VAR settlement type.
     */
    fun hasEarlySettlementVar(
        clientContext: ClientContext,
        event: Event,
        markets: Collection<Market>
    ): Boolean {
        val feature = clientContext.appConfigManager?.appConfig?.`var`
        if (feature == null || !feature.isEnabled(clientContext)) {
            return false
        }

        for (market in markets) {
            if (market.hasTag("EARLY_SETTLEMENT") &&
                clientContext.viewConfig.isEarlySettlementAllowed(
                    event.categoryId, market.type, event.isInPlay, BetType.VAR
                )
            ) {
                continue
            } else {
                return false
            }
        }
        return true
    }

    fun updateAvailableSections(
        sport: SportType,
        markets: List<Market>,
        clientContext: ClientContext
    ) {
        availableSections = createSections(sport, markets, clientContext)
        // Membership is checked with getSections(), which subclasses may override, while the
        // fallback uses availableSections. If nothing is available, the section falls back to
        // EmptySection.
        if (!getSections().contains(selectedSection)) {
            selectedSection = availableSections.firstOrNull() ?: ViewConfig2.Section.EmptySection
        }
    }

    fun updateTabs(
        clientContext: ClientContext,
        sport: SportType,
        markets: List<Market>,
    ) {
        val filter1 = selectedPopup1Values[selectedSection]
        // A tab is kept only if its filter, built with the second popup left null, still yields at
        // least one market.
        tabs = createTabs(clientContext, selectedSection, filter1).filter { tab ->
            val filters = buildMarketFilters(
                clientContext,
                sport,
                markets,
                selectedSection,
                buildCompatibleFilter(selectedSection, filter1, null, tab)
            )
            return@filter filters.isNotEmpty()
        }
        val oldSelectedTab = selectedTabValues[filter1]
        // Keeps the previous tab while it survives the filtering. Otherwise the first remaining
        // tab is stored, which is null when no tab survives. Nothing is stored when filter1 is
        // null.
        if (oldSelectedTab == null || !tabs.contains(oldSelectedTab)) {
            filter1?.let {
                selectedTabValues.put(it, tabs.firstOrNull())
            }
        }
    }

    fun updateSelectedPopupValues(
        clientContext: ClientContext,
        sport: SportType,
        markets: List<Market>,
        homeParticipant: Participant?,
        awayParticipant: Participant?,
    ) {
        // Walks every section, not only the available ones. A first-popup value is only ever
        // filled when missing; an existing one is never checked against new items.
        for (section in getAllSections()) {
            // init sections if they were not initialised before
            if (selectedPopup1Values[section] == null) {
                val items = createPopup1Items(
                    clientContext,
                    sport,
                    markets,
                    homeParticipant,
                    awayParticipant,
                    section
                )
                if (items.isNotEmpty()) {
                    selectedPopup1Values[section] = items.first()
                }
            }
            if (selectedPopup2Values[section] == null) {
                val items = createPopup2Items(clientContext, sport, markets, section)
                if (items.isNotEmpty()) {
                    selectedPopup2Values[section] = items.first()
                }
            } else if (section == selectedSection) {
                val oldValue = selectedPopup2Values[section]
                val items = createPopup2Items(clientContext, sport, markets, section)
                if (items.isNotEmpty() && !items.contains(oldValue)) {
                    selectedPopup2Values[section] = items.first()
                }
            }
        }
    }

    fun dispatchAction(action: Action) {
        callback.onAction(action)
    }

    interface Callback {
        fun onAction(action: Action)
    }

    abstract fun createPopup1Items(
        clientContext: ClientContext,
        sport: SportType,
        markets: List<Market>,
        homeParticipant: Participant?,
        awayParticipant: Participant?,
        section: ViewConfig2.Section?,
    ): List<ValtaRenSelector.SelectableItem>

    abstract fun createPopup2Items(
        clientContext: ClientContext,
        sport: SportType,
        markets: List<Market>,
        section: ViewConfig2.Section
    ): List<ValtaRenSelector.SelectableItem>

    abstract fun createTabs(
        clientContext: ClientContext,
        section: ViewConfig2.Section,
        filter1: ValtaRenSelector.SelectableItem?,
    ): List<TabsView.Tab>

    abstract fun createSections(
        sport: SportType,
        markets: List<Market>,
        clientContext: ClientContext
    ): List<S>

    abstract fun buildMarketFilters(
        context: ClientContext,
        sport: SportType,
        markets: List<Market>,
        section: ViewConfig2.Section,
        compatibleFilter: String
    ): Map<String, Market>

    abstract fun buildSelectionGrid(
        context: ClientContext,
        eventObj: Event,
        compatibleFilter: String,
        markets: Map<String, Market>,
        marketBoardBuilder: MarketBoardBuilder
    ): List<List<Row>>

    abstract fun buildCompatibleFilter(
        section: ViewConfig2.Section,
        filter1: ValtaRenSelector.SelectableItem?,
        filter2: ValtaRenSelector.SelectableItem?,
        tab: TabsView.Tab?
    ): String

    abstract fun getAllSections(): List<S>

    open fun getSections(): List<S> {
        return availableSections
    }

    /**
     * Recomputed on each read from the current section, its two popup values and the tab stored
     * under its first-popup value.
     */
    val compatibleFilter: String
        get() = buildCompatibleFilter(
            selectedSection,
            selectedPopup1Values[selectedSection],
            selectedPopup2Values[selectedSection],
            selectedTabValues[selectedPopup1Values[selectedSection]]
        )

    /**
     * Widget interactions sent to the Callback through dispatchAction. Value classes wrap a single
     * payload each.
     */
    sealed interface Action {
        object EmptyAction : Action

        object DismissAction : Action
        object CollapseAction : Action
        object ShowAllAction : Action

        @JvmInline
        value class TabSelectedAction(val selectedTab: TabsView.Tab) : Action

        @JvmInline
        value class FilterSelectedAction(val filterSelected: ViewConfig2.Section) : Action

        data class SelectorClickAction(
            val anchorView: Any,
            val initiator: String,
            val num: Int
        ) : Action

        @JvmInline
        value class SelectionClickAction(val row: Row) : Action
    }
}
