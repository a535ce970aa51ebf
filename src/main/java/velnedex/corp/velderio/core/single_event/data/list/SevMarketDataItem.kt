/*
 * Splits a single event's markets into display items and derives each item's name, filters and
 * feature checks from its markets. buildDataItems groups the markets by layout, then asks
 * createFilterItem for a filter item for each group of two or more markets, keyed by the group's
 * first market id. The saved filter selections live in the caller's marketStates map, keyed by
 * "SEV_MARKET_FILTERS" plus that id; a tab selection writes to that map and then calls
 * updateCallback so the caller can rebuild. filteredMarkets is what the filter item keeps, or
 * every market of the group when there is no filter item.
 */
package velnedex.corp.velderio.core.single_event.data.list

import velnedex.corp.velderio.core.EarlySettlementType as BetType
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.bean.AppConfig
import velnedex.corp.velderio.core.bean.Event
import velnedex.corp.velderio.core.bean.Market
import velnedex.corp.velderio.core.bean.MarketGroup
import velnedex.corp.velderio.core.data.BaseListItem
import velnedex.corp.velderio.core.data.TabsListItem
import velnedex.corp.velderio.core.single_event.data.MarketLayout
import app.tabs.TabsView

data class SevMarketDataItem(
    val headerId: String,
    val event: Event,
    val marketLayout: MarketLayout?,
    val originalMarkets: List<Market>,
    val filteredMarkets: List<Market>,
    val filtersItem: BaseListItem?,
) {
    /**
     * Throws when originalMarkets is empty; buildDataItems always gives each item at least one
     * market.
     */
    val firstOriginalMarket: Market
        get() = originalMarkets.first()

    val originalMarketTypes: List<String>
        get() = originalMarkets.mapNotNull { market -> market.type }

    /**
     * A grouped layout shows its own title; otherwise the first filtered market's name is used,
     * which throws if filtering left no markets.
     */
    val displayName: String
        get() {
            return if (marketLayout != null && marketLayout.isGrouped()) {
                marketLayout.title()
            } else {
                filteredMarkets.first().name
            }
        }

    /**
     * Gives the extraInfo of the first filtered market that has one, or null when none does.
     */
    val firstMarketName: String?
        get() = filteredMarkets.firstOrNull { market ->
            market.extraInfo != null
        }?.extraInfo

    /**
     * Returns null when the app config or its markets section is missing, when that section is
     * disabled for the context, or when nothing is left after filtering. Otherwise it returns the
     * first upList item with a non-empty scoreLead whose types cover every filtered market's type.
     */
    fun findMatchingOption(clientContext: ClientContext): AppConfig.Features2.Markets.MarketItem? =
        clientContext.appConfigManager.appConfig?.markets?.takeIf { markets ->
            markets.isEnabled(clientContext) && filteredMarkets.isNotEmpty()
        }?.upList?.find { item ->
            item.scoreLead.length > 0 && filteredMarkets.all { market -> item.containsMarketType(market.type) }
        }

    /**
     * Pinned when the user's favourites hold any of the original market types for this group
     * type; a null group type is never pinned.
     */
    fun isPinned(context: ClientContext, marketGroupType: MarketGroup.MarketGroupType?): Boolean =
        originalMarketTypes.any { type -> context.userDataManager.favourites.hasMarket(marketGroupType, type) }

    /**
     * A market with a null type never matches; otherwise it matches when one of the event's groups
     * has the given type and its id is in the market's marketGroupIds.
     */
    fun hasMarketOfGroup(context: ClientContext, marketGroupType: MarketGroup.MarketGroupType?): Boolean =
        originalMarkets.any { market ->
            market.type?.let {
                // The event's groups tell which group ids carry the type.
                event.marketGroups.any { group -> group.type == marketGroupType && market.marketGroupIds.contains(group.id) }
            } ?: false
        }

    /**
     * Counts the filtered markets that have selections, so this is true when none of them has any,
     * including when the list is empty.
     */
    fun hasNoSelections(): Boolean =
        filteredMarkets.fold(initial = 0, operation = { count, market ->
            count + if (market.selections.isEmpty()) 0 else 1
        }) == 0

    fun isLinkedOutright(): Boolean = filteredMarkets.let { markets ->
        markets.size == 1 && markets.first().hasTag("LINKED_OUTRIGHT")
    }

    fun hasOriginalMarketFlag(): Boolean = originalMarkets.any { market ->
        market.isTop
    }

    /**
     * all() is true on an empty list, so this and the other early settlement checks below hold
     * when no markets remain. Each one needs every market to carry the EARLY_SETTLEMENT tag and
     * the view config to allow that bet type for the sport, market type and in-play state.
     */
    fun isTwoUpAllowed(clientContext: ClientContext): Boolean = filteredMarkets.all {
        it.hasTag("EARLY_SETTLEMENT") && clientContext.viewConfig.isEarlySettlementAllowed(
            event.sportId,
            it.type,
            event.isInPlay,
            BetType.TWO_UP
        )
    }

    fun isBetBuilderOnly(): Boolean = filteredMarkets.all {
        it.hasTag("BET_BUILDER")
    }

    fun isBigFishAllowed(clientContext: ClientContext): Boolean = filteredMarkets.all {
        it.hasTag("EARLY_SETTLEMENT") && clientContext.viewConfig.isEarlySettlementAllowed(
            event.sportId,
            it.type,
            event.isInPlay,
            BetType.BIG_FISH
        )
    }

    fun isSubPayoutAllowed(clientContext: ClientContext): Boolean = filteredMarkets.all {
        it.hasTag("EARLY_SETTLEMENT") && clientContext.viewConfig.isEarlySettlementAllowed(
            event.sportId,
            it.type,
            event.isInPlay,
            BetType.SUB_PAYOUT
        )
    }

    fun isVarAllowed(clientContext: ClientContext): Boolean = filteredMarkets.all {
        it.hasTag("EARLY_SETTLEMENT") && clientContext.viewConfig.isEarlySettlementAllowed(
            event.sportId,
            it.type,
            event.isInPlay,
            BetType.VAR
        )
    }

    companion object {
        /**
         * Output order follows the order in which each group's first market appears in the input.
         */
        fun buildDataItems(
            context: ClientContext,
            event: Event,
            marketGroupId: String?,
            markets: List<Market>,
            marketStates: MutableMap<String, Any>,
            filtersCallback: SevMarketsFilterListItem.SevMarketsFilterCallback,
            updateCallback: (Event) -> Unit,
        ): List<SevMarketDataItem> {
            // Markets whose layout is grouped are merged with earlier markets of the same layout
            val marketGroups = mutableListOf<MutableList<Market>>()
            // A market joins an existing group only if its layout is grouped and some group's
            // first market has the same layoutId. For example, A(L, grouped), B(M), C(L, grouped)
            // gives [[A, C], [B]]. A market whose layout is not grouped always starts its own
            // group.
            for (market: Market in markets) {
                val marketLayout = context.viewConfig.getMarketLayout3(event.sport, market, marketGroupId)
                val addToSameGroup = marketLayout?.isGrouped() == true && marketGroups.any {
                    it.firstOrNull()?.layoutId == market.layoutId
                }
                if (addToSameGroup) {
                    marketGroups.find { it.firstOrNull()?.layoutId == market.layoutId }?.let {
                        it.add(market)
                    }
                } else {
                    marketGroups.add(mutableListOf(market))
                }
            }
            return marketGroups.map { groupMarkets ->
                val marketLayout = context.viewConfig.getMarketLayout3(event.sport, groupMarkets.first(), marketGroupId)
                val marketHeaderId = groupMarkets.first().id
                // The key matches the id given to the filter item, so state saved for a group is
                // found again on the next build.
                val marketStateId = "SEV_MARKET_FILTERS" + marketHeaderId
                // The cast yields null if nothing is stored under the key or the stored value is
                // of another type.
                val savedMarketState = marketStates[marketStateId] as? GroupedMarketsState
                val filtersItem: SevMarketsFilterListItem? = createFilterItem(
                    context, event, groupMarkets, marketHeaderId, marketLayout, savedMarketState, filtersCallback
                )
                // When the layout uses tab filters and there are team items, a tab strip replaces
                // the filter item in the list. filteredMarkets still comes from the filter item.
                val updatedFiltersItem: BaseListItem? = if (marketLayout != null && marketLayout.hasTabFilters() && filtersItem != null) {
                    val teamItems = filtersItem.teamItems?.takeIf { it.isNotEmpty() }
                    if (teamItems != null) {
                        val teamFilterTabs = teamItems.map { TabsView.TabItem(id = it.id, name = it.name) }
                        // Uses the saved team if it is still one of the tabs; otherwise the first
                        // tab is selected.
                        val tabItems = teamFilterTabs.find { it.id == savedMarketState?.selectedTeam }
                        TabsListItem(
                            "TABS" + marketHeaderId, teamFilterTabs, (tabItems ?: teamFilterTabs.first()).let { TabsView.TabItem(id = it.id, name = it.name) },
                            object : TabsView.TabsListener<TabsView.Tab> {
                                override fun onTabSelected(tab: TabsView.Tab) {
                                    // A new tab stores the team with a null period, and the
                                    // callback then rebuilds the items, which re-runs the default
                                    // period choice.
                                    marketStates[marketStateId] = GroupedMarketsState(marketHeaderId, tab.getKey(), null)
                                    updateCallback(event)
                                }
                            })
                    } else {
                        filtersItem
                    }
                } else {
                    filtersItem
                }
                SevMarketDataItem(
                    headerId = marketHeaderId,
                    event = event,
                    marketLayout = marketLayout,
                    originalMarkets = groupMarkets,
                    filteredMarkets = filtersItem?.filterMarkets(event) ?: groupMarkets,
                    filtersItem = updatedFiltersItem
                )
            }
        }

        /**
         * Returns null for a group of one market, when there is no layout, or when both item lists
         * come out empty.
         */
        fun createFilterItem(
            context: ClientContext,
            event: Event,
            markets: List<Market>,
            marketHeaderId: String,
            marketLayout: MarketLayout?,
            savedMarketState: GroupedMarketsState?,
            filtersCallback: SevMarketsFilterListItem.SevMarketsFilterCallback,
        ): SevMarketsFilterListItem? {
            return if (markets.size == 1) {
                null
            } else if (marketLayout == null) {
                null
            } else {
                var selectedTeamId = savedMarketState?.selectedTeam
                var selectedPeriodId = savedMarketState?.selectedPeriod
                val periodItems = SevMarketsFilterListItem.buildPeriodItems(context, event, markets, marketLayout)
                val teamItems = SevMarketsFilterListItem.buildTeamItems(context, event, markets, marketLayout, null)
                // A saved selection that no longer exists resets both selections
                if ((selectedTeamId != null && periodItems.none { it.id == selectedTeamId }) || (selectedPeriodId != null && teamItems.none { it.id == selectedPeriodId })) {
                    selectedTeamId = null
                    selectedPeriodId = null
                }
                // With nothing selected, the first of periodItems becomes selectedTeamId. If there
                // is one, selectedPeriodId comes from the first of getPeriodsForTeam for it; if
                // not, from the first of teamItems.
                if (selectedTeamId == null && selectedPeriodId == null) {
                    selectedTeamId = periodItems.firstOrNull()?.id
                    selectedPeriodId = if (selectedTeamId == null) {
                        teamItems.firstOrNull()?.id
                    } else {
                        SevMarketsFilterListItem.getPeriodsForTeam(event, markets, marketLayout, selectedTeamId).firstOrNull()
                    }
                }
                // The team items are rebuilt for the chosen selectedTeamId, and those are the
                // items the filter shows.
                val filteredTeamItems = SevMarketsFilterListItem.buildTeamItems(context, event, markets, marketLayout, selectedTeamId)
                // If no period was found, the first rebuilt item is used; it stays null if that
                // list is empty too.
                if (selectedPeriodId == null) {
                    selectedPeriodId = filteredTeamItems.firstOrNull()?.id
                }
                if (periodItems.isNotEmpty() || filteredTeamItems.isNotEmpty()) SevMarketsFilterListItem(
                    "SEV_MARKET_FILTERS" + marketHeaderId,
                    marketLayout,
                    markets,
                    periodItems,
                    filteredTeamItems,
                    selectedTeamId,
                    selectedPeriodId,
                    filtersCallback
                ) else null
            }
        }
    }
}
