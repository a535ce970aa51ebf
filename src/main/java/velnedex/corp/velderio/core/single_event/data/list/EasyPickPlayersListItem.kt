/*
 * Builds an easy-pick player widget for an event: one section per participant, a list of players
 * for the first popup, and rows of that player's stat markets. A market belongs to a participant
 * when its type maps back to a market name key from the view config and one of that participant's
 * selections passes matchesSelection; section filtering, market filters, the player list and
 * hasEasyPickSelections all use this test. The chosen player's id becomes the compatible filter,
 * which buildSelectionGrid uses to find that player's selections. buildSelectionGrid returns title
 * and selection row pairs for single stats, and also stores the shots grid in
 * multiSelectionsGridItems.
 */
package velnedex.corp.velderio.core.single_event.data.list

import app.tabs.TabsView
import app.permission.MatrixTransposer
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.bean.Event
import velnedex.corp.velderio.core.bean.Market
import velnedex.corp.velderio.core.bean.Participant
import velnedex.corp.velderio.core.bean.Selection
import velnedex.corp.velderio.core.bet_browser.ValtaRenSelector
import velnedex.corp.velderio.core.data.SportType
import velnedex.corp.velderio.core.data.view_config.ViewConfig.WidgetStats.WidgetStat
import velnedex.corp.velderio.core.data.view_config.ViewConfig2
import velnedex.corp.velderio.core.data.view_config.ViewConfig2.ParticipantSectionViewConfig
import velnedex.corp.velderio.core.single_event.data.MarketLayout
import row.TitleRow
import row.Row
import row.SelectionRow
import java.math.BigDecimal

class EasyPickPlayersListItem(context: ClientContext, id: String, event: Event, callback: AbstractEasyPickWidgetListItem.Callback) : AbstractEasyPickWidgetListItem<ParticipantSectionViewConfig>(id, callback) {

    /**
     * Computed once at construction, so sections never change later, even if the event's
     * participants do.
     */
    private val allSections: List<ParticipantSectionViewConfig> = event.participants
            .asSequence()
            .toList()
            .let {
                // sections exist only for events with exactly two participants
                if (it.size != 2) {
                    emptyList()
                } else {
                    val homeKit = Participant.getKitUrlForSport(context, event.sport, it[0])
                    val awayKit = Participant.getKitUrlForSport(context, event.sport, it[1])
                    // Null ids and names become "". The second section gets the two kit URLs in
                    // swapped order, so each section passes its own participant's kit first and
                    // the opponent's second.
                    listOf(
                            ParticipantSectionViewConfig(it[0].id ?: "", it[0].name ?: "", homeKit, awayKit),
                            ParticipantSectionViewConfig(it[1].id ?: "", it[1].name ?: "", awayKit, homeKit)
                    )
                }
            }

    override fun createPopup1Items(clientContext: ClientContext, sport: SportType, markets: List<Market>, homeParticipant: Participant?, awayParticipant: Participant?, section: ViewConfig2.Section?): List<ValtaRenSelector.SelectableItem> {
        // Without an event from the base class or a selected section there is nothing to list.
        val event = this.event ?: return emptyList()
        if (section == null) {
            return emptyList()
        }
        // The section is matched by id to the home participant first, so home wins if both ids are
        // equal; a section matching neither gives no items.
        val participant = when (section.id) {
            homeParticipant?.id -> homeParticipant
            awayParticipant?.id -> awayParticipant
            else -> return emptyList()
        }
        // Inverts the name-key to market-type map; if two keys share a type, associate keeps the
        // last, e.g. {A→x, B→x} gives {x→B}.
        val marketTypeToKid = clientContext.viewConfig.getMarketNames(sport).entries.associate { (k, v) -> v to k }
        val marketsMap = groupMarketsByFilter(sport, participant?.id ?: "", markets, clientContext)
        return marketsMap
                .values
                .flatten()
                .map { market ->
                    val kid = marketTypeToKid[market.type]
                    // Only this participant's selections that pass the key's rule count, and
                    // selections with a null playerId are dropped.
                    market.selectionsList.mapNotNull {
                        if (it.participantId == participant?.id && matchesSelection(kid, it)) {
                            it.playerId
                        } else null
                    }
                }
                .flatten()
                .distinct()
                .sortedWith(EventKeyComparator(ScorerOddsComparator(nullsLast(naturalOrder()), marketsMap), event))
                .associateWith { event.getPlayerName(it) }
                .mapNotNull { (key, value) -> if (value != null) ValtaRenSelector.SelectableItem(key, value) else null }
    }

    override fun createPopup2Items(clientContext: ClientContext, sport: SportType, markets: List<Market>, section: ViewConfig2.Section): List<ValtaRenSelector.SelectableItem> {
        return emptyList()
    }

    override fun createTabs(clientContext: ClientContext, section: ViewConfig2.Section, filter: ValtaRenSelector.SelectableItem?): List<TabsView.Tab> {
        return emptyList()
    }

    /**
     * Keeps only participants that have at least one matching market under any market name key.
     */
    override fun createSections(sport: SportType, markets: List<Market>, clientContext: ClientContext): List<ParticipantSectionViewConfig> {
        return allSections.filter {
            groupMarketsByFilter(sport, it.id, markets, clientContext).any { (_, markets) -> markets.isNotEmpty() }
        }
    }

    override fun buildMarketFilters(clientContext: ClientContext, sport: SportType, markets: List<Market>, section: ViewConfig2.Section, compatibleFilter: String): Map<String, Market> {
        if (section !is ParticipantSectionViewConfig) {
            return emptyMap()
        }
        // Each market name key with a match maps to its first matching market; keys with no
        // markets are left out.
        return groupMarketsByFilter(sport, section.id, markets, clientContext)
                .filter { it.value.isNotEmpty() }
                .mapValues { it.value.first() }
    }

    /**
     * Set on every buildSelectionGrid call, so it reflects only the latest call and is empty until
     * one is made.
     */
    var multiSelectionsGridItems: List<List<Row>> = emptyList()
        private set

    override fun buildSelectionGrid(context: ClientContext, event: Event, compatibleFilter: String, markets: Map<String, Market>, builder: MarketBoardBuilder): List<List<Row>> {
        val result = mutableListOf<List<Row>>()
        val multiMarkets = mutableListOf<Market>()
        val selectionsWithMarket = mutableListOf<Selection>()

        // kind is the localized text of the WidgetStat whose id equals the key, or "" when no stat
        // matches.
        markets.forEach { (key, market) ->
            val kind = WidgetStat.entries.firstOrNull { it.id == key }
                    ?.let { context.textProvider.getEnumText(it) }
                    ?: ""

            // These stats give one title row and one selection row per market, using only the
            // first of the player's selections that passes the key's rule.
            if (key == WidgetStat.SCORE.id
                    || key == WidgetStat.SCORE_TWO_OR_MORE_GOALS.id
                    || key == WidgetStat.SCORE_OR_ASSIST.id
                    || key == WidgetStat.ASSIST.id
                    || key == WidgetStat.GET_CARD.id) {
                market.selections.find {
                    it.playerId == compatibleFilter && matchesSelection(key, it)
                }?.let { selection ->
                    val row1 = TitleRow(
                            kind,
                            event.sport
                    )
                    val row2 = SelectionRow(event, market, selection)
                    // The selection name is hidden, and the title row above shows the stat text.
                    row2.setHideSelectionName(true)
                    val rowPair = listOf(row1, row2)
                    result.add(rowPair)
                }
            } else if (key == WidgetStat.SHOTS_ON_TARGET.id || key == WidgetStat.SHOTS.id) {
                multiMarkets.add(market)
                selectionsWithMarket.addAll(
                        market.selections.filter { it.playerId == compatibleFilter }
                )

            }
        }

        // A grid is built only when there is at least one shots market and at least one of the
        // player's selections.
        if (multiMarkets.isNotEmpty() && selectionsWithMarket.isNotEmpty()) {
            // The first row from buildRows is kept as it is; every later row gets a new first
            // cell, and the result goes to MatrixTransposer.transposeReplacingNull with Row.EMPTY.
            multiSelectionsGridItems = MatrixTransposer.transposeReplacingNull(builder.buildRows(event, multiMarkets, MarketLayout.defaultLayout(), selectionsWithMarket, true).mapIndexed { index, list ->
                if (index == 0) return@mapIndexed list

                // rm[0] requires each later row to have at least one cell, or indexing throws.
                val rm = list.toMutableList()
                // The row's stat comes from the market of its first SelectionRow, looked up by
                // equality among the given markets; if none is found, the title text is "".
                val rowMarket = list.filterIsInstance<SelectionRow>().firstOrNull()?.market
                rm[0] = TitleRow(
                        markets.entries.find { it.value == rowMarket }?.key
                                ?.let { WidgetStat.entries.firstOrNull { kind -> kind.id == it } }
                                ?.let { context.textProvider.getEnumText(it) }
                                ?: "",
                        event.sport
                )
                rm
            }, Row.EMPTY)
        } else {
            multiSelectionsGridItems = emptyList()
        }

        // Only the single-stat pairs are returned; the shots grid is read through
        // multiSelectionsGridItems.
        return result
    }

    override fun getAllSections(): List<ParticipantSectionViewConfig> {
        return allSections
    }

    override fun buildCompatibleFilter(section: ViewConfig2.Section, filter1: ValtaRenSelector.SelectableItem?, filter2: ValtaRenSelector.SelectableItem?, tab: TabsView.Tab?): String {
        // The compatible filter is the chosen player id from the first popup, or "" when none is
        // chosen; section, second filter and tab do not affect it.
        return filter1?.id ?: ""
    }

    override fun getSections(): List<ParticipantSectionViewConfig> {
        // Returns every section, not just the available ones, as long as at least one is
        // available.
        if (availableSections.isEmpty())
            return emptyList()
        return allSections
    }

    companion object {
        /**
         * Two-or-more-goals needs a handicap equal to 2 by compareTo, so 2.00 passes while 2.5 or
         * null fails. Score needs outcome type TO_SCORE_ANYTIME in any case. Any other key, null
         * included, accepts every selection.
         */
        private fun matchesSelection(kid: String?, selection: Selection): Boolean {
            return when(kid) {
                WidgetStat.SCORE_TWO_OR_MORE_GOALS.id -> selection.hcpValue?.compareTo(BigDecimal("2.0")) == 0
                WidgetStat.SCORE.id -> selection.outcomeType.equals("TO_SCORE_ANYTIME", ignoreCase = true)
                else -> true
            }
        }

        // Groups the markets holding a matching selection of the participant under their market name key
        private fun groupMarketsByFilter(sport: SportType, participantId: String, markets: List<Market>, context: ClientContext): Map<String, List<Market>> {
            val marketNames = context.viewConfig.getMarketNames(sport)
            val marketTypeToKid = marketNames.entries.associate { (k, v) -> v to k }
            // Every market name key starts with an empty list, so keys appear even without markets
            // and callers must check for emptiness. Markets whose type has no key are skipped.
            val result = marketNames.keys.associateWith { mutableListOf<Market>() }
            for (market in markets) {
                val kid = marketTypeToKid[market.type]
                if (market.selectionsList.any { it.participantId == participantId && matchesSelection(kid, it) }) {
                    marketTypeToKid[market.type]?.let { result[it]?.add(market) }
                }
            }
            return result
        }

        /**
         * Returns true as soon as any participant, whatever their count, has one matching market;
         * an event without participants gives false.
         */
        fun hasEasyPickSelections(context: ClientContext, event: Event): Boolean {
            val markets = event.markets
            if (event.hasParticipants()) {
                event.participants.asSequence().forEach {
                    val markets = groupMarketsByFilter(event.sport, it.id ?: "", markets, context)
                    if (markets.values.flatten().any()) {
                        return true
                    }
                }
                return false
            }
            return false
        }
    }

}
