/*
 * Builds the easy-pick widget's data for one event: which sections appear, the entries of two
 * selector popups and the player tabs, which markets back each choice, and the grid of rows to
 * show. buildCompatibleFilter folds a section, the two selector items and a tab into one key
 * string such as "homeFirstHalf" or "twoGoals". buildMarketFilters resolves that key through the
 * view config into markets from the supplied list, and buildSelectionGrid turns those markets into
 * rows. The popup builders keep an entry only when at least one key under it yields a non-empty
 * market map, so the same key mapping drives both filtering and display.
 */
package velnedex.corp.velderio.core.single_event.data.list

import app.tabs.TabsView
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.UiStringKey
import velnedex.corp.velderio.core.bean.Event
import velnedex.corp.velderio.core.bean.Market
import velnedex.corp.velderio.core.bean.Participant
import velnedex.corp.velderio.core.bean.Selection
import velnedex.corp.velderio.core.bet_browser.ValtaRenSelector
import velnedex.corp.velderio.core.data.SportType
import velnedex.corp.velderio.core.data.view_config.ViewConfig2.Section
import velnedex.corp.velderio.core.data.view_config.ViewConfig2.SectionType
import velnedex.corp.velderio.core.single_event.data.MarketLayout
import row.Row
import row.RowType
import row.SelectionRow
import row.TitleRow
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

/**
 * Widget item whose sections are SectionType constants; id and callback go to the base class
 * unchanged.
 */
class EasyPickWidgetListItem(
    id: String,
    callback: AbstractEasyPickWidgetListItem.Callback
) : AbstractEasyPickWidgetListItem<SectionType>(
    id = id,
    callback = callback
) {

    /**
     * Returns the SectionType constants in declaration order, so createSections yields its
     * sections in that order.
     */
    override fun getAllSections(): List<SectionType> = SectionType.values().asIterable().toMutableList()

    /**
     * Builds the first selector. An item survives only if some key it can lead to resolves to at
     * least one market. For PLAYERS a key can come from any of its tabs, or from the item alone
     * when it has none; for GOALS and CORNERS it can come from any period option. An item whose
     * keys all resolve to nothing is never offered.
     */
    override fun createPopup1Items(
        clientContext: ClientContext,
        sport: SportType,
        markets: List<Market>,
        homeParticipant: Participant?,
        awayParticipant: Participant?,
        section: Section?
    ): List<ValtaRenSelector.SelectableItem> {
        // A null section, or any section type not listed here, falls to the else branch and gets
        // an empty list.
        return when (section) {
            SectionType.PLAYERS -> {
                // The ids "0" to "6" are the exact values buildCompatibleFilter switches on. For
                // example, item "1" has no tabs, so only the key "shots" is tried. Item "0" is
                // kept if any of "firstScore", "twoGoals" or "header" finds a market.
                listOf(
                    ValtaRenSelector.SelectableItem(
                        "0",
                        clientContext.textProvider.getEnumText(UiStringKey.BET_BUILDER_EASY_PICK_PLAYER_TO_SCORE)
                    ),
                    ValtaRenSelector.SelectableItem(
                        "1",
                        clientContext.textProvider.getEnumText(UiStringKey.BET_BUILDER_EASY_PICK_PLAYER_SHOTS)
                    ),
                    ValtaRenSelector.SelectableItem(
                        "2",
                        clientContext.textProvider.getEnumText(UiStringKey.BET_BUILDER_EASY_PICK_PLAYER_SHOTS_ON_TARGET)
                    ),
                    ValtaRenSelector.SelectableItem(
                        "3",
                        clientContext.textProvider.getEnumText(UiStringKey.BET_BUILDER_EASY_PICK_PLAYER_CARDS)
                    ),
                    ValtaRenSelector.SelectableItem(
                        "4",
                        clientContext.textProvider.getEnumText(UiStringKey.BET_BUILDER_EASY_PICK_PLAYER_FOULS_CONCEDED)
                    ),
                    ValtaRenSelector.SelectableItem(
                        "5",
                        clientContext.textProvider.getEnumText(UiStringKey.BET_BUILDER_EASY_PICK_PLAYER_SCORE_OR_ASSIST)
                    ),
                    ValtaRenSelector.SelectableItem(
                        "6",
                        clientContext.textProvider.getEnumText(UiStringKey.BET_BUILDER_EASY_PICK_PLAYER_ASSIST)
                    )
                ).filter { item ->
                    val tabs = createTabs(clientContext, section, item)
                    // Only items "0" and "3" have tabs (see createTabs). filter2 is always null
                    // here because players have no second popup.
                    return@filter if (tabs.isNotEmpty()) {
                        tabs.any { tab ->
                            buildMarketFilters(clientContext, sport, markets, section, buildCompatibleFilter(section, item, null, tab)).isNotEmpty()
                        }
                    } else {
                        buildMarketFilters(clientContext, sport, markets, section, buildCompatibleFilter(section, item, null, null)).isNotEmpty()
                    }
                }
            }
            // Id "0" means both teams combined, "1" home and "2" away. The labels fall back to the
            // literal "Home" or "Away" when the participant is null.
            SectionType.GOALS, SectionType.CORNERS, SectionType.CARDS -> {
                listOf(
                    ValtaRenSelector.SelectableItem(
                        "0",
                        clientContext.textProvider.getEnumText(UiStringKey.BET_BUILDER_EASY_PICK_BOTH_TEAMS_COMBINED)
                    ),
                    ValtaRenSelector.SelectableItem(
                        "1",
                        homeParticipant?.name ?: "Home"
                    ),
                    ValtaRenSelector.SelectableItem(
                        "2",
                        awayParticipant?.name ?: "Away"
                    )
                ).filter { item ->
                    val filterOptions = getFilterOptions(clientContext, section)
                    // GOALS and CORNERS have three period options, so home item "1" is kept if any
                    // of "homeFullTime", "homeFirstHalf" or "homeSecondHalf" finds a market. CARDS
                    // has no options, so it is tested with filter2 null, giving "fullTime",
                    // "homeFullTime" or "awayFullTime".
                    return@filter if (filterOptions.isNotEmpty()) {
                        filterOptions.any { option ->
                            buildMarketFilters(clientContext, sport, markets, section, buildCompatibleFilter(section, item, option, null)).isNotEmpty()
                        }
                    } else {
                        buildMarketFilters(clientContext, sport, markets, section, buildCompatibleFilter(section, item, null, null)).isNotEmpty()
                    }
                }
            }
            // RESULT has no first popup; its key is "fullTime" whatever is selected.
            SectionType.RESULT -> {
                emptyList()
            }
            else -> emptyList()
        }
    }

    /**
     * Builds the second selector: the period options of the section, kept only where they combine
     * with the first-popup choice stored for this section to resolve a market.
     */
    override fun createPopup2Items(
        clientContext: ClientContext,
        sport: SportType,
        markets: List<Market>,
        section: Section
    ): List<ValtaRenSelector.SelectableItem> =
        getFilterOptions(clientContext, section)
            .filter {
                // selectedPopup1Values is read, not passed in, so the first popup should be chosen
                // before this runs. With no stored entry, filter1 is null and GOALS or CORNERS
                // yield the key "". An option then survives only if the view config resolves "" to
                // a type found among the markets.
                buildMarketFilters(clientContext, sport, markets, section, buildCompatibleFilter(section, selectedPopup1Values[section], it, null)).isNotEmpty()
            }

    /**
     * Tabs exist only under PLAYERS. Each tab key is the item id followed by a digit, and
     * buildCompatibleFilter matches these exact keys.
     */
    override fun createTabs(clientContext: ClientContext, section: Section, filter: ValtaRenSelector.SelectableItem?): List<TabsView.Tab> =
        if (section == SectionType.PLAYERS) {
            // The filter is compared by id; a null filter produces no tabs.
            if (filter?.id == "0") {
                listOf(
                    TabsView.TabItem(
                        "00",
                        clientContext.textProvider.getEnumText(UiStringKey.BET_BUILDER_EASY_PICK_GOALSCORER)
                    ),
                    TabsView.TabItem(
                        "01",
                        clientContext.textProvider.getEnumText(UiStringKey.BET_BUILDER_EASY_PICK_MULTI_SCORERS)
                    ),
                    TabsView.TabItem(
                        "02",
                        clientContext.textProvider.getEnumText(UiStringKey.BET_BUILDER_EASY_PICK_GOAL_METHOD)
                    )
                )
            } else if (filter?.id == "3") {
                listOf(
                    TabsView.TabItem(
                        "30",
                        clientContext.textProvider.getEnumText(UiStringKey.BET_BUILDER_EASY_PICK_RECEIVE_A_CARD)
                    ),
                    TabsView.TabItem(
                        "31",
                        clientContext.textProvider.getEnumText(UiStringKey.BET_BUILDER_EASY_PICK_RECEIVE_A_RED_CARD)
                    )
                )
            } else {
                emptyList()
            }
        } else {
            emptyList()
        }

    /**
     * A section is included when the view config lists market ids for this sport and section, and
     * at least one supplied market has its type among them. An empty markets list gives an empty
     * result.
     */
    override fun createSections(sport: SportType, markets: List<Market>, clientContext: ClientContext): List<SectionType> {
        val result = mutableListOf<SectionType>()
        getAllSections().forEach { section ->
            val sectionMarketIds = clientContext.viewConfig.getSectionMarketIds(sport, section)
            // For example, a section configured with types [a, b] and markets typed [b, c] is
            // included; a section with no configured ids is skipped without scanning the markets.
            if (sectionMarketIds.isNotEmpty() && markets.any { it.type in sectionMarketIds }) {
                result.add(section)
            }
        }

        return result
    }

    /**
     * Maps each wanted market key to the first market whose type equals the type the view config
     * resolves for that key. A key that resolves to null, or to a type no market has, is simply
     * left out. An empty map therefore means nothing to show, and that is the test the popup
     * builders apply.
     */
    override fun buildMarketFilters(
        clientContext: ClientContext,
        sport: SportType,
        markets: List<Market>,
        section: Section,
        compatibleFilter: String
    ): Map<String, Market> {
        val chosenMarkets = mutableMapOf<String, Market>()
        // Any section that is not a SectionType gets an empty map.
        return if (section is SectionType) {
            when (section) {
                SectionType.RESULT -> {
                    // RESULT ignores compatibleFilter and always tries three period keys.
                    // mutableMapOf keeps insertion order, so when all three exist full time comes
                    // first. buildMarketBoardRows then gives that first market its layout's
                    // titleOverride.
                    val marketKeys = mutableListOf("fullTime", "firstHalf", "secondHalf")
                    marketKeys.forEach { marketKey ->
                        val marketType = clientContext.viewConfig.resolveMarketType(sport, section, marketKey)
                        if (marketType != null) {
                            val market = markets.firstOrNull { it.type == marketType }
                            if (market != null) {
                                chosenMarkets[marketKey] = market
                            }
                        }
                    }
                    chosenMarkets
                }
                SectionType.PLAYERS -> {
                    //Special market key cases
                    when (compatibleFilter) {
                        "twoGoals" -> {
                            // Besides matching the type, the market must contain a selection whose
                            // hcp string is exactly "2.0", or "3.0" for the "threeGoals" lookup
                            // below. Either key, both, or neither may end up in the map;
                            // buildTwoOrMoreRows reads them as its two columns.
                            val marketKey = clientContext.viewConfig.resolveMarketType(sport, section, "twoGoals")
                            if (marketKey != null) {
                                val market = markets.firstOrNull { market ->
                                    market.type == marketKey && market.hasSelectionMatching { isTwoGoalsSelection(it) }
                                }
                                if (market != null) {
                                    chosenMarkets["twoGoals"] = market
                                }
                            }
                            val marketKeyThree =
                                clientContext.viewConfig.resolveMarketType(sport, section, "threeGoals")
                            if (marketKeyThree != null) {
                                val market = markets.firstOrNull { market ->
                                    market.type == marketKeyThree && market.hasSelectionMatching { isThreeGoalsSelection(it) }
                                }
                                if (market != null) {
                                    chosenMarkets["threeGoals"] = market
                                }
                            }
                            chosenMarkets
                        }
                        "firstScore" -> {
                            // firstScore also pulls in the anytimeScore market, so both are
                            // returned for the same choice.
                            val marketKeys = listOf(compatibleFilter, "anytimeScore")
                            marketKeys.forEach { marketKey ->
                                val marketType = clientContext.viewConfig.resolveMarketType(sport, section, marketKey)
                                if (marketType != null) {
                                    val market = markets.firstOrNull { it.type == marketType }
                                    if (market != null) {
                                        chosenMarkets[marketKey] = market
                                    }
                                }
                            }
                            chosenMarkets
                        }
                        "header" -> {
                            // "header" is paired with "outsideBox". These two keys become the two
                            // selection columns in buildHeaderRows.
                            val marketKeys = listOf(compatibleFilter, "outsideBox")
                            marketKeys.forEach { marketKey ->
                                val marketType = clientContext.viewConfig.resolveMarketType(sport, section, marketKey)
                                if (marketType != null) {
                                    val market = markets.firstOrNull { it.type == marketType }
                                    if (market != null) {
                                        chosenMarkets[marketKey] = market
                                    }
                                }
                            }
                            chosenMarkets
                        }
                        else -> {
                            // Every other player key looks up a single market stored under the key
                            // itself. An empty key finds a market only if the config resolves "".
                            val marketType = clientContext.viewConfig.resolveMarketType(sport, section, compatibleFilter)
                            if (marketType != null) {
                                val market = markets.firstOrNull { it.type == marketType }
                                if (market != null) {
                                    chosenMarkets[compatibleFilter] = market
                                }
                            }
                            chosenMarkets
                        }
                    }
                }
                else -> {
                    // GOALS, CORNERS and CARDS use the key directly, e.g. "awaySecondHalf" yields
                    // at most one market under that key.
                    val marketType = clientContext.viewConfig.resolveMarketType(sport, section, compatibleFilter)
                    if (marketType != null) {
                        val market = markets.firstOrNull { it.type == marketType }
                        if (market != null) {
                            chosenMarkets[compatibleFilter] = market
                        }
                    }
                    chosenMarkets
                }
            }
        } else {
            mutableMapOf()
        }
    }

    /**
     * "twoGoals" and "header" get player grids from the companion functions. Every other key goes
     * through the market board builder, with markets in map insertion order. builder is used only
     * in that last branch.
     */
    override fun buildSelectionGrid(
        context: ClientContext,
        event: Event,
        compatibleFilter: String,
        markets: Map<String, Market>,
        builder: MarketBoardBuilder
    ): List<List<Row>> {
        val result = mutableListOf<List<Row>>()
        if (compatibleFilter == "twoGoals") {
            result.addAll(buildTwoOrMoreRows(context, event, markets))
        } else if (compatibleFilter == "header") {
            result.addAll(buildHeaderRows(context, event, markets))
        } else {
            result.addAll(buildMarketBoardRows(context, event, markets.values.toList(), builder))
        }
        return result
    }

    //Builds the market board rows with the easy pick titles
    fun buildMarketBoardRows(context: ClientContext, event: Event, markets: List<Market>, marketBoardBuilder: MarketBoardBuilder): List<List<Row>> {
        // The section comes from selectedSection rather than a parameter; if it is not a
        // SectionType the result is empty. Each market is built on its own, and its rows are
        // appended in list order.
        val result: MutableList<List<Row>> = mutableListOf()

        (selectedSection as? SectionType)?.let { section ->
            markets.forEachIndexed { index, market ->
                var marketLayout = context.viewConfig.getMarketLayout(event.sport, market)
                // Later markets get a copy of their layout with titleOverride cleared, so only the
                // first market's rows carry it. A null layout stays null.
                if (index > 0) {
                    marketLayout = marketLayout?.copy(titleOverride = null)
                }

                // A fresh AtomicBoolean and AtomicInteger are created for every market, so no
                // counter or flag carries over from one market's build to the next.
                var rows = marketBoardBuilder.buildRows(
                    event,
                    listOf(market),
                    marketLayout,
                    market.selectionsList,
                    false,
                    AtomicBoolean(true),
                    AtomicInteger(0)
                )

                // RESULT rows get a leading label cell. A row with more than one TITLE row gets an
                // empty TitleRow instead. Otherwise the resolved market key picks the label, e.g.
                // "homeFirstHalf" gives the first-half text. Unknown keys fall back to the market
                // name.
                if (section == SectionType.RESULT) {
                    rows = rows.map {
                        val count = it.count { row -> row.type == RowType.TITLE }
                        // The cell list is copied before the label is inserted, so the list
                        // returned by the builder is not modified.
                        val newRow = ArrayList(it)
                        if (count > 1) {
                            newRow.add(0, TitleRow("", event.sport))
                        } else {
                            val marketKey =
                                context.viewConfig.resolveMarketKey(event.sport, section, market.type)
                            newRow.add(0, TitleRow(when (marketKey) {
                                "homeFirstHalf", "firstHalf", "awayFirstHalf" ->
                                    context.textProvider.getEnumText(UiStringKey.BET_BUILDER_EASY_PICK_FIRST_HALF)
                                "homeFullTime", "awayFullTime", "fullTime" ->
                                    context.textProvider.getEnumText(UiStringKey.BET_BUILDER_EASY_PICK_MATCH)
                                "homeSecondHalf", "secondHalf", "awaySecondHalf" ->
                                    context.textProvider.getEnumText(UiStringKey.BET_BUILDER_EASY_PICK_SECOND_HALF)
                                else -> market.name
                            }, event.sport))
                        }
                        newRow
                    }
                }

                //Replace the market title with the section's custom name
                when (section) {
                    // Only GOALS, CORNERS and CARDS have a section label. Other sections produce
                    // null and keep the titles the builder made.
                    SectionType.GOALS -> UiStringKey.BET_BUILDER_EASY_PICK_GOALS
                    SectionType.CORNERS -> UiStringKey.BET_BUILDER_EASY_PICK_CORNERS
                    SectionType.CARDS -> UiStringKey.BET_BUILDER_EASY_PICK_CARDS
                    else -> null
                }?.let {
                    // In every row with at most one TITLE cell, a leading TitleRow is replaced by
                    // the section label. "{hcp}" in the label becomes the title's hcpValue, or is
                    // removed when that is null. For example, a label "X {hcp}" with hcpValue
                    // "2.5" becomes "X 2.5".
                    val nameReplace = context.textProvider.getEnumText(it)
                    rows = rows.map { row ->
                        val count = row.count { row -> row.type == RowType.TITLE }
                        // Rows with more than one title cell, such as column header rows, keep
                        // their original titles.
                        if (count > 1) row
                        else {
                            val newRow = ArrayList(row)
                            (newRow[0] as? TitleRow)?.let { textRow ->
                                val hcp = textRow.hcpValue ?: ""
                                newRow[0] = TitleRow(nameReplace.replace("{hcp}", hcp), event.sport)
                            }
                            newRow
                        }
                    }
                }
                // The rows are added after both rewrites, so each market's block appears in the
                // order the markets were given.
                result.addAll(rows)
            }
        }

        return result
    }

    /**
     * Supplies the period options with ids "0", "1" and "2", only for GOALS and CORNERS. These ids
     * are the filter2 values buildCompatibleFilter expects.
     */
    fun getFilterOptions(
        clientContext: ClientContext,
        section: Section
    ): List<ValtaRenSelector.SelectableItem> {
        return when (section) {
            SectionType.GOALS, SectionType.CORNERS -> {
                listOf(
                    ValtaRenSelector.SelectableItem(
                        "0",
                        clientContext.textProvider.getEnumText(UiStringKey.BET_BUILDER_EASY_PICK_FULL_TIME)
                    ),
                    ValtaRenSelector.SelectableItem(
                        "1",
                        clientContext.textProvider.getEnumText(UiStringKey.BET_BUILDER_EASY_PICK_FIRST_HALF)
                    ),
                    ValtaRenSelector.SelectableItem(
                        "2",
                        clientContext.textProvider.getEnumText(UiStringKey.BET_BUILDER_EASY_PICK_SECOND_HALF)
                    )
                )
            }
            SectionType.PLAYERS, SectionType.CARDS, SectionType.RESULT -> {
                emptyList()
            }
            else -> emptyList()
        }
    }

    /**
     * Turns the selections into the key that buildMarketFilters resolves through the view config.
     * Any unmatched combination gives "", which callers pass on like any other key.
     */
    override fun buildCompatibleFilter(
        section: Section,
        filter1: ValtaRenSelector.SelectableItem?,
        filter2: ValtaRenSelector.SelectableItem?,
        tab: TabsView.Tab?
    ): String =
        when (section) {
            SectionType.PLAYERS -> {
                // For example, item "0" with tab "01" gives "twoGoals", which selects the special
                // branches in both buildMarketFilters and buildSelectionGrid.
                when (filter1?.id) {
                    "0" -> {
                        when (tab?.getKey()) {
                            "00" -> "firstScore"
                            "01" -> "twoGoals"
                            "02" -> "header"
                            else -> ""
                        }
                    }
                    "1" -> "shots"
                    "2" -> "shotsOnTarget"
                    "3" -> {
                        when(tab?.getKey()) {
                            "30" -> "receiveCard"
                            "31" -> "receiveRedCard"
                            else -> ""
                        }
                    }
                    "4" -> "foulsConceded"
                    "5" -> "scoreOrAssist"
                    "6" -> "assist"
                    else -> ""
                }
            }
            // RESULT returns "fullTime" for any selection; buildMarketFilters ignores the key for
            // this section anyway.
            SectionType.RESULT -> {
                "fullTime"
            }
            // CARDS depends only on the first popup, so its periods are always full time.
            SectionType.CARDS -> {
                when (filter1?.id) {
                    "0" -> "fullTime"
                    "1" -> "homeFullTime"
                    "2" -> "awayFullTime"
                    else -> ""
                }
            }
            SectionType.CORNERS, SectionType.GOALS -> {
                // Both selectors are required; if either is null the key is "". For example,
                // filter1 "2" with filter2 "1" gives "awayFirstHalf".
                if (filter1 != null && filter2 != null) {
                    when (filter1.id) {
                        "0" -> {
                            when (filter2.id) {
                                "0" -> "fullTime"
                                "1" -> "firstHalf"
                                "2" -> "secondHalf"
                                else -> ""
                            }
                        }
                        "1" -> {
                            when (filter2.id) {
                                "0" -> "homeFullTime"
                                "1" -> "homeFirstHalf"
                                "2" -> "homeSecondHalf"
                                else -> ""
                            }
                        }
                        "2" -> {
                            when (filter2.id) {
                                "0" -> "awayFullTime"
                                "1" -> "awayFirstHalf"
                                "2" -> "awaySecondHalf"
                                else -> ""
                            }
                        }
                        else -> ""
                    }
                } else ""
            }
            else -> ""
        }

    /**
     * This compares the hcp string form exactly, so a value written as "2" or "2.00" would not
     * match.
     */
    private fun isTwoGoalsSelection(selection: Selection): Boolean {
        return "2.0" == selection.hcpValueString
    }

    private fun isThreeGoalsSelection(selection: Selection): Boolean {
        return "3.0" == selection.hcpValueString
    }

    companion object {

        /**
         * Builds the grid for the header choice. Each player gets one row: a name cell, a header
         * cell and an outsideBox cell, with Row.LOCK standing in for a missing selection. A column
         * header row is then put on top, columns with no selection are dropped, and the rows are
         * sorted.
         */
        fun buildHeaderRows(
            context: ClientContext,
            event: Event,
            markets: Map<String, Market>
        ): List<List<Row>> {
            val result: MutableList<MutableList<Row>> = mutableListOf()

            //kit urls available ?
            val haveKits =
                event.sport == SportType.SOCCER && event.participants.asSequence()
                    .all { p: Participant -> p.kitUrl != null }

            //Create Rows
            val iterator: Iterator<Map.Entry<String, String>> = event.sortedPlayers
            while (iterator.hasNext()) {
                val player: Map.Entry<String, String> = iterator.next()

                var inSelection: SelectionRow? = null
                var outSelection: SelectionRow? = null
                var playerRow: TitleRow? = null

                // Markets are scanned in map order. For each one, the first selection that is
                // "YES" for this player is taken.
                for ((key, market) in markets) {
                    val foundSelection: Selection? =
                        market.findSelection { selection -> isYesSelectionForKey(player, selection) }
                    if (foundSelection != null) {
                        // The name cell is built once per player, from the first matching
                        // selection. Its fifth argument is the participant whose id equals that
                        // selection's participantId, and its sixth is the first participant with a
                        // different id.
                        if (playerRow == null) {
                            //Create Name Row and assign team Home & Away KIT urls
                            val homeParticipant: Participant? = event.findParticipant{ matchesParticipant(foundSelection, it) }
                            playerRow = TitleRow(
                                player.value,
                                event.sport,
                                null,
                                false,
                                if (haveKits) homeParticipant else null,
                                if (haveKits) event.findParticipant{ isDifferentParticipant(homeParticipant, it) } else null
                            )
                        }

                        if ("header" == key) {
                            inSelection = SelectionRow(event, market, foundSelection)
                            inSelection.isHideSelectionName = true

                        } else if ("outsideBox" == key) {
                            outSelection = SelectionRow(event, market, foundSelection)
                            outSelection.isHideSelectionName = true
                        }
                    }
                }

                // Players with no match in either market get no row.
                if (playerRow != null && (inSelection != null || outSelection != null)) {
                    val row = ArrayList<Row>(3)
                    row.add(playerRow)
                    row.add(inSelection ?: Row.LOCK)
                    row.add(outSelection ?: Row.LOCK)
                    result.add(row)
                }
            }

            //Add headers
            if (result.isNotEmpty()) {
                // The column header row is added only when at least one player row exists, so an
                // empty result stays empty.
                val titleRow1 = ArrayList<Row>(3)
                titleRow1.add(TitleRow("", event.sport)) //Empty name row to be consistent
                titleRow1.add(
                    TitleRow(
                        context.textProvider.getEnumText(UiStringKey.BET_BUILDER_EASY_PICK_HEADER),
                        event.sport
                    )
                )
                titleRow1.add(
                    TitleRow(
                        context.textProvider.getEnumText(UiStringKey.BET_BUILDER_EASY_PICK_OUTSIDE_THE_BOX),
                        event.sport
                    )
                )
                result.add(0, titleRow1)

                //Empty columns clean up, hide empty columns
                val hideColumns: MutableList<Int> = ArrayList(listOf(1, 2))
                for (rows in result.subList(1, result.size)) {
                    for ((index, row) in rows.withIndex()) {
                        if (row != Row.LOCK && row != Row.EMPTY) {
                            // On a MutableList<Int>, remove drops the value equal to index rather
                            // than the element at that position. Index 0 is never in the list, so
                            // nothing changes for it.
                            hideColumns.remove(index)
                        }
                    }
                }
                if (hideColumns.isNotEmpty()) {
                    for (rows in result) {
                        // Columns are removed from the highest index down, so a removal does not
                        // shift the indices still to be checked.
                        var column = rows.size - 1
                        while (column >= 0) {
                            if (hideColumns.contains(column)) {
                                rows.removeAt(column)
                            }
                            column--
                        }
                    }
                }
                // Rows whose second cell is a TitleRow (only the header) sort first. Other rows are
                // ordered by their first selection column via MarketBoardBuilder.compare. After column
                // hiding, index 1 may hold what was the outsideBox column. sortWith is stable, so
                // ties keep sortedPlayers order.
                val comparator: Comparator<List<Row>> =
                    Comparator { left: List<Row>, right: List<Row> ->

                        if (left[1] is TitleRow && right[1] is TitleRow) return@Comparator 0
                        if (left[1] is TitleRow) return@Comparator -1
                        if (right[1] is TitleRow) return@Comparator 1

                        val first: Selection? = (left[1] as? SelectionRow)?.selection
                        val second: Selection? = (right[1] as? SelectionRow)?.selection
                        MarketBoardBuilder.compare(first, second)
                    }
                result.sortWith { o1: List<Row>, o2: List<Row> -> comparator.compare(o1, o2) }
            }
            return result
        }

        /**
         * A selection counts only when its outcome type is "YES" and its playerId equals the
         * player entry's key.
         */
        private fun isYesSelectionForKey(
            player: Map.Entry<String, String>,
            selection: Selection
        ): Boolean {
            return "YES" == selection.outcomeType && selection.playerId == player.key
        }

        private fun matchesParticipant(selection: Selection, participant: Participant): Boolean {
            return participant.id == selection.participantId
        }

        /**
         * When homeParticipant is null, each participant's id is compared with null.
         */
        private fun isDifferentParticipant(homeParticipant: Participant?, participant: Participant): Boolean {
            return participant.id != homeParticipant?.id
        }


        /**
         * Builds the grid for the two-goals choice, with the same row shape as buildHeaderRows:
         * name, twoGoals cell and threeGoals cell, with LOCK for a missing one. It iterates
         * event.players instead of sortedPlayers, attaches no kits and hides no columns. It sorts
         * before inserting the column header row, so the comparator never sees a title column.
         */
        fun buildTwoOrMoreRows(
            context: ClientContext,
            event: Event,
            markets: Map<String, Market>
        ): List<List<Row>> {
            val result: MutableList<MutableList<Row>> = mutableListOf()
            val iterator: Iterator<Map.Entry<String, String>> = event.players
            while (iterator.hasNext()) {
                val player: Map.Entry<String, String> = iterator.next()
                var twoGoalsRow: SelectionRow? = null
                var threeGoalsRow: SelectionRow? = null
                var playerRow: TitleRow? = null
                for ((key, market) in markets) {
                    // The key decides which hcp string is required: "twoGoals" needs "2.0" and any
                    // other key needs "3.0". On this path buildMarketFilters fills only those two
                    // keys.
                    val foundSelection = market.findSelection {
                        matchesPlayerSelection(player, key, it)
                    }

                    if (foundSelection != null) {
                        if (playerRow == null) {
                            playerRow = TitleRow(player.value, event.sport)
                        }
                        if (key == "twoGoals") {
                            twoGoalsRow = SelectionRow(event, market, foundSelection)
                            twoGoalsRow.isHideSelectionName = true
                        } else if (key == "threeGoals") {
                            threeGoalsRow = SelectionRow(event, market, foundSelection)
                            threeGoalsRow.isHideSelectionName = true
                        }
                    }
                }
                if (playerRow != null && (twoGoalsRow != null || threeGoalsRow != null)) {
                    val row = ArrayList<Row>(3)
                    row.add(playerRow)
                    row.add(twoGoalsRow ?: Row.LOCK)
                    row.add(threeGoalsRow ?: Row.LOCK)
                    result.add(row)
                }
            }
            if (result.isNotEmpty()) {
                // Rows are ordered by the twoGoals cell. A LOCK cell has no selection, so null is
                // passed to MarketBoardBuilder.compare.
                val comparator = Comparator<List<Row>> { left: List<Row>, right: List<Row> ->
                    val first: Selection? = (left[1] as? SelectionRow)?.selection
                    val second: Selection? = (right[1] as? SelectionRow)?.selection
                    MarketBoardBuilder.compare(first, second)
                }
                result.sortWith { o1: List<Row>, o2: List<Row> -> comparator.compare(o1, o2) }
                val headerRow = ArrayList<Row>(3)
                headerRow.add(TitleRow("", event.sport)) //Empty name row to be consistent
                headerRow.add(
                    TitleRow(
                        context.textProvider.getEnumText(UiStringKey.BET_BUILDER_EASY_PICK_2_OR_MORE),
                        event.sport
                    )
                )
                headerRow.add(
                    TitleRow(
                        context.textProvider.getEnumText(UiStringKey.BET_BUILDER_EASY_PICK_3_OR_MORE),
                        event.sport
                    )
                )
                result.add(0, headerRow)
            }
            return result
        }

        @Suppress("SpellCheckingInspection")
        private fun matchesPlayerSelection(
            player: Map.Entry<String, String>,
            key: String,
            selection: Selection
        ): Boolean {
            // Unlike isYesSelectionForKey, no outcome type is checked here; a selection matches on
            // player id and handicap string alone.
            return (selection.playerId == player.key
                    && (if ("twoGoals" == key) "2.0" else "3.0") == selection.hcpValueString)
        }


    }

}
