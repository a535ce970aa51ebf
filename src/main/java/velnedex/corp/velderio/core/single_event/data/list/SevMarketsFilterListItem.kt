/*
 * Holds a list row's team and period filters for markets under a MarketLayout, with the selectable
 * items and the current picks. The companion first derives the distinct (team, period) pairs that
 * the markets and layout allow, and the lookups and item builders all read those pairs. Team keys
 * are venue roles or "COMMON", and a layout "MATCH" entry is treated as "COMMON". filterMarkets
 * applies the current picks, and openFilterPopup defers to the callback.
 */
package velnedex.corp.velderio.core.single_event.data.list

import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.UiStringKey
import velnedex.corp.velderio.core.bean.Event
import velnedex.corp.velderio.core.bean.Market
import velnedex.corp.velderio.core.bet_browser.ValtaRenSelector
import velnedex.corp.velderio.core.data.BaseListItem
import velnedex.corp.velderio.core.single_event.data.MarketLayout

data class SevMarketsFilterListItem(
    private val id: String,
    val marketLayout: MarketLayout,
    val markets: List<Market>,
    val teamItems: List<ValtaRenSelector.SelectableItem>,
    val periodItems: List<ValtaRenSelector.SelectableItem>,
    val selectedTeam: String?,
    val selectedPeriod: String?,
    private val callback: SevMarketsFilterCallback
) : BaseListItem(id) {

    companion object {
        const val FILTER_TYPE_TEAM = "team"
        const val FILTER_TYPE_PERIOD = "period"

        /**
         * Raccoglie le coppie (team, periodo) dei mercati ammesse dal layout, senza duplicati.
         * Il team è null se il layout non ha team, il periodo è null se il layout non ha periodi.
         */
        private fun collectTeamPeriodPairs(event: Event, markets: List<Market>, marketLayout: MarketLayout): List<Pair<String?, String?>> {
            // Team key per market: null when the layout lists no teams, otherwise the mapped
            // participant's venue role, or "COMMON" when there is no mapping, no such participant
            // or no venue role.
            return markets.map { market ->
                val teamKey = if (marketLayout.teams.isEmpty()) null
                              else if (market.participantMapping != null) event.findParticipant { it.id == market.participantMapping }?.venueRole ?: "COMMON"
                              else "COMMON"
                val periodKey = if (marketLayout.periods.isEmpty()) null else market.periodType
                // Pairs are then kept only when the team matches a layout team, where "MATCH"
                // stands for "COMMON", and the period matches a layout period, both ignoring case;
                // an empty layout list lets every value through.
                teamKey to periodKey
            }.filter { (team, period) ->
                (marketLayout.teams.isEmpty() || marketLayout.teams.any { layoutTeam: String ->
                    (if (layoutTeam.equals("MATCH", ignoreCase = true)) "COMMON" else layoutTeam)
                        .equals(team, ignoreCase = true)
                }) &&

                        (marketLayout.periods.isEmpty() || marketLayout.periods.any { it.equals(period, ignoreCase = true) })
            }.distinct()
        }

        /**
         * Returns the periods of allowed pairs whose team equals team ignoring case, in order of
         * first appearance; entries are null when the layout lists no periods, and an empty result
         * means no market offers that team.
         */
        fun getPeriodsForTeam(event: Event, markets: List<Market>, marketLayout: MarketLayout, team: String): List<String?> {
            return collectTeamPeriodPairs(event, markets, marketLayout)
                .filter { (t, _) ->
                    t.equals(team, ignoreCase = true)
                }
                .map { (_, p) -> p }
        }

        /**
         * The counterpart of getPeriodsForTeam: the teams paired with period, where null entries
         * mean the layout lists no teams.
         */
        fun getTeamsForPeriod(event: Event, markets: List<Market>, marketLayout: MarketLayout, period: String): List<String?> {
            return collectTeamPeriodPairs(event, markets, marketLayout)
                .filter { (_, p) ->
                    p.equals(period, ignoreCase = true)
                }
                .map { (t, _) -> t }
        }

        /**
         * Builds selectable periods, not teams: one item per layout period, in layout order, that
         * some allowed pair has, limited to pairs of team when team is non-null. E.g. periods
         * ["FT","H1"] with pairs (HOME,FT),(AWAY,H1) and team "HOME" give only "FT"; labels come
         * from MarketBoardBuilder.labelFor, or are empty.
         */
        fun buildTeamItems(
            context: ClientContext,
            event: Event,
            markets: List<Market>,
            marketLayout: MarketLayout,
            team: String?
        ): List<ValtaRenSelector.SelectableItem> {
            val allPairs = collectTeamPeriodPairs(event, markets, marketLayout)
            val items = mutableListOf<ValtaRenSelector.SelectableItem>()
            marketLayout.periods.forEach { periodKey ->
                if (allPairs.any {
                        it.second.equals(
                            periodKey,
                            ignoreCase = true
                        ) && (team == null || team.equals(it.first, ignoreCase = true))
                    }) {
                    items += ValtaRenSelector.SelectableItem(
                        periodKey,
                        MarketBoardBuilder.labelFor(context, periodKey) ?: ""
                    )
                }
            }
            return items
        }

        /**
         * Builds selectable teams: one item per layout team that some allowed pair uses, with a
         * layout "MATCH" entry given the id "COMMON" so that it matches the keys used by the pairs
         * and by filterMarkets.
         */
        fun buildPeriodItems(
            context: ClientContext,
            event: Event,
            markets: List<Market>,
            marketLayout: MarketLayout
        ): List<ValtaRenSelector.SelectableItem> {
            val allPairs = collectTeamPeriodPairs(event, markets, marketLayout)
            val items = mutableListOf<ValtaRenSelector.SelectableItem>()
            marketLayout.teams.forEach { teamKey ->
                // "MATCH" compare "COMMON" per team matching
                val effectiveKey =
                    if (teamKey.equals("MATCH", ignoreCase = true)) "COMMON" else teamKey
                if (allPairs.any { effectiveKey.equals(it.first, ignoreCase = true) }) {
                    // The label is chosen from the raw layout entry with exact case; any other
                    // entry uses the name of the participant whose venue role matches, or empty.
                    val label = when (teamKey) {
                        "COMMON" -> context.textProvider.getEnumText(UiStringKey.MARKET_LAYOUT_BOTH_TEAMS_COMBINED)
                        "MATCH" -> context.textProvider.getEnumText(UiStringKey.MARKET_LAYOUT_MATCH)
                        else -> event.findParticipant { it.venueRole.equals(effectiveKey, ignoreCase = true) }?.name ?: ""
                    }
                    items += ValtaRenSelector.SelectableItem(effectiveKey, label)
                }
            }
            return items
        }
    }

    override fun getType(): ItemType = ItemType.SEV_MARKET_FILTERS

    /**
     * Filtra i mercati in base ai filtri team/period attivi.
     */
    fun filterMarkets(event: Event): List<Market> {
        // "COMMON" keeps markets with no participant mapping, or whose mapping finds no participant
        // (as collectTeamPeriodPairs counts them); another team keeps markets mapped to the
        // participant with that venue role. For example, "HOME" with home participant "p1" keeps
        // markets mapped to "p1".
        return markets.filter { market ->
            val matchesTeam = selectedTeam == null || (selectedTeam == "COMMON" && (market.participantMapping == null || event.findParticipant { it.id == market.participantMapping } == null)) || event.findParticipant { selectedTeam.equals(it.venueRole, ignoreCase = true) }?.id == market.participantMapping
            // A null selectedPeriod keeps every period; otherwise the market's periodType must
            // match ignoring case.
            val matchesPeriod =
                selectedPeriod == null || market.periodType.equals(selectedPeriod, ignoreCase = true)
            matchesTeam && matchesPeriod
        }
    }

    /**
     * Does nothing beyond forwarding this row, the filter type and the anchor to the callback.
     */
    fun openFilterPopup(type: String, anchorView: Any) {
        callback.onFilterSelected(this, type, anchorView)
    }

    interface SevMarketsFilterCallback {
        fun onFilterSelected(item: SevMarketsFilterListItem, type: String, anchorView: Any)
    }
}
