/*
 * Builds the cell layout used to show an event's betting markets. buildLayout sends sports where
 * hasSixSelections is true to a two-row grid of up to three markets, and all other sports to a
 * single-market layout. getMarketsForEvent returns the markets chosen by the same sport test and
 * filter rules. The single-market path reads a view config and hands selections to LayoutBuilder,
 * which returns a layout or null to let the caller pick another one. When a filter has
 * isMostEvenOdds set, Market.markSelections is always called before findSelectionsMatching on that
 * market.
 */
package velnedex.corp.velderio.core.data

import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.OddsFormatter
import velnedex.corp.velderio.core.bean.Event
import velnedex.corp.velderio.core.bean.Market
import velnedex.corp.velderio.core.bean.MarketFilter
import velnedex.corp.velderio.core.bean.Selection
import velnedex.corp.velderio.core.bean.SelectionMatcher
import velnedex.corp.velderio.core.single_event.data.SelectionType
import sorting.SelectionSorter
import java.math.BigDecimal
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Result types of layout building; the caller branches on the subclass to decide how the event row
 * is drawn.
 */
sealed class MarketLayout {

    /**
     * Market types whose selections the layout shows as cells; empty when the layout has no cells
     * or the market type is null.
     */
    abstract val definedMarketTypes: List<String>

    /**
     * One selection slot tied to its event and market; selection is null when no matching
     * selection was found, and isEnabled is then false (see createCell).
     */
    class OutcomeCell(
        val eventId: String,
        val market: Market,
        val selection: Selection?,
        val label: String?,
        val showPreviousOdds: Boolean,
        val isEnabled: Boolean,
        val isMarketMoverHighlight: Boolean
    )

    /**
     * A row of cells from one market; definedMarketTypes has that market's type, or nothing when
     * the type is null.
     */
    class CellLayout(
        val cells: List<OutcomeCell>,
        marketType: String?
    ) : MarketLayout() {
        override val definedMarketTypes: List<String> =
            if (marketType != null) listOf(marketType) else emptyList()
    }

    /**
     * Carries only a column count and never any market types; returned for outright events and
     * events without a main market.
     */
    class ColumnCountLayout(val columns: Int) : MarketLayout() {
        override val definedMarketTypes: List<String>
            get() = emptyList()
    }

    /**
     * A column count with an optional market type, returned when no cells can be built (hidden,
     * removed, suspended or settled markets, or selections that don't fit).
     */
    class SimpleLayout(
        val columns: Int,
        marketType: String?
    ) : MarketLayout() {
        override val definedMarketTypes: List<String> =
            if (marketType != null) listOf(marketType) else emptyList()
    }

    /**
     * A grid slot: BlankCell pads a column that has no filter, EmptyCell stays where no market was
     * found, and SelectionCell holds a real outcome.
     */
    sealed class Cell {
        object BlankCell : Cell()
        object EmptyCell : Cell()
        class SelectionCell(val cell: OutcomeCell) : Cell()
    }

    /**
     * Six cells in row-major order, so row r and column c sit at index r * ROW_SIZE + c.
     */
    class GridLayout2(
        val cells: List<Cell>,
        override val definedMarketTypes: List<String>
    ) : MarketLayout()

    companion object {
        /**
         * GRID_COLUMNS caps both the grid markets and the cells built by buildCells at three.
         */
        const val GRID_COLUMNS = 3
        const val ROW_SIZE = 3

        /**
         * marketFilters is used only by the grid path and marketFilter only by the single-market
         * path.
         */
        fun buildLayout(
            context: ClientContext,
            event: Event,
            marketFilter: MarketFilter?,
            marketFilters: List<MarketFilter>,
            isMarketMoverMode: Boolean
        ): MarketLayout = when {
            event.sport.hasSixSelections() ->
                buildGridLayout(event, marketFilters)
            else ->
                buildSingleMarketLayout(context, event, marketFilter, isMarketMoverMode)
        }

        fun getMarketsForEvent(
            context: ClientContext,
            event: Event,
            filters: MarketFilters
        ): List<Market> = when {
            // Settled events show at most their default market, whatever the filters say.
            event.isResulted || event.isAbandoned -> listOfNotNull(event.defaultMarket)
            event.sport.hasSixSelections() -> {
                val marketFilters = filters.getMarketFilters()
                // Without filters the main market is used; otherwise only the first three filters
                // count and filters with no matching market are dropped, e.g. five filters where
                // two of the first three match give two markets.
                if (marketFilters.isEmpty()) listOfNotNull(event.mainMarket)
                else marketFilters.take(GRID_COLUMNS).mapNotNull { event.findMarket(it) }
            }
            else -> listOfNotNull(resolveMarket(context, event, filters.marketFilter).market)
        }

        private fun buildGridLayout(
            event: Event,
            allMarketFilters: List<MarketFilter>?
        ): MarketLayout {
            // The outright and main-market checks come before any cell work, so these events never
            // produce a grid.
            if (event.isOutright || !event.hasMainMarket()) {
                return MarketLayout.ColumnCountLayout(GRID_COLUMNS)
            }
            // Two rows of ROW_SIZE cells: the top row holds home/over selections, the bottom row away/under ones.
            val unfilteredCells = ArrayList<Cell>(ROW_SIZE * 2).apply {
                for (i in 0 until ROW_SIZE * 2) add(Cell.EmptyCell)
            }
            val topFilters = chunkFilters(allMarketFilters ?: emptyList())
            val definedMarketTypes = ArrayList<String>()

            // Writes one slot; row 1, column 2 maps to index 1 * 3 + 2 = 5.
            fun setLayoutCell(row: Int, column: Int, cell: Cell) {
                unfilteredCells[row * ROW_SIZE + column] = cell
            }

            // With no filters the main market fills the rightmost column and the other four slots
            // become blank; if the main market is null or removed, all six slots stay EmptyCell
            // and the check at the end returns a SimpleLayout.
            if (topFilters.isEmpty()) {
                val m = event.mainMarket
                if (m != null && !m.isRemoved) {
                    unfilteredCells.fill(Cell.BlankCell)
                    // The lambda asserts each selection is non-null and throws on a null entry.
                    setLayoutCell(0, 2, Cell.SelectionCell(createCell(
                        event = event, market = m,
                        selection = m.findSelection { isHomeOrOver(it!!) }, label = null)))
                    setLayoutCell(1, 2, Cell.SelectionCell(createCell(
                        event = event, market = m,
                        selection = m.findSelection { isAwayOrUnder(it!!) }, label = null)))
                    m.type?.let { definedMarketTypes.add(it) }
                }
            } else {
                // Filters are aligned to the right; leading columns without a filter get blank cells.
                val paddedFilters: List<MarketFilter?> =
                    List(GRID_COLUMNS - topFilters.size) { null } + topFilters

                // Columns are walked right to left, so definedMarketTypes lists the rightmost
                // market's type first.
                for (j in GRID_COLUMNS - 1 downTo 0) {
                    val marketFilter = paddedFilters[j]
                    if (marketFilter == null) {
                        setLayoutCell(0, j, Cell.BlankCell)
                        setLayoutCell(1, j, Cell.BlankCell)
                        continue
                    }
                    val market = event.findMarket(marketFilter)
                    // A missing or removed market leaves both of its slots as EmptyCell and adds
                    // no market type.
                    if (market == null || market.isRemoved) continue

                    if (marketFilter.isMostEvenOdds) Market.markSelections(market, false)

                    // The !! throws if findSelectionsMatching returns null; the home/over and
                    // away/under picks below are searched again for their labels.
                    val chunk = market.findSelectionsMatching(marketFilter)!!
                    setLayoutCell(0, j, Cell.SelectionCell(createCell(
                        event = event, market = market,
                        selection = chunk.firstOrNull { isHomeOrOver(it!!) },
                        label = formatLabel(marketFilter, chunk.firstOrNull { isHomeOrOver(it!!) }, "OVER", "O ")
                    )))
                    setLayoutCell(1, j, Cell.SelectionCell(createCell(
                        event = event, market = market,
                        selection = chunk.firstOrNull { isAwayOrUnder(it!!) },
                        label = formatLabel(marketFilter, chunk.firstOrNull { isAwayOrUnder(it!!) }, "UNDER", "U ")
                    )))
                    market.type?.let { definedMarketTypes.add(it) }
                }
            }

            // The grid is kept only if some selection cell is enabled; since createCell disables
            // every cell of an in-play event, an in-play event here always gets SimpleLayout(3,
            // null).
            return if (unfilteredCells.any { it is Cell.SelectionCell && it.cell.isEnabled }) {
                GridLayout2(unfilteredCells, definedMarketTypes)
            } else {
                SimpleLayout(GRID_COLUMNS, null)
            }
        }

        private fun buildSingleMarketLayout(
            context: ClientContext,
            event: Event,
            marketFilter: MarketFilter?,
            isMarketMover: Boolean
        ): MarketLayout {
            // The column count is worked out first so every early return carries it.
            val columns = columnCount(event, marketFilter)
            val lookup = resolveMarket(context, event, marketFilter)
            // A hidden lookup wins over every other check, including the outright one.
            if (lookup.isHidden) return SimpleLayout(columns, null)
            if (event.isOutright || !event.hasMainMarket()) return ColumnCountLayout(columns)
            val market = lookup.market
            if (market == null || market.isRemovedOrSuspended || market.areAllSelectionsSettled()) {
                return SimpleLayout(columns, null)
            }

            val builder = LayoutBuilder(event, market, marketFilter, isMarketMover, columns)
            val viewConfig = context.viewConfig
            val marketConfig = viewConfig.getMarketLayout(event.sport, market)

            // Without a filter, the view config layout is tried first and buildCells is used when
            // it returns null.
            if (marketFilter == null) {
                val selections = market.copySelections()
                return builder.buildColumnLayout(marketConfig, selections) ?: builder.buildCells(selections)
            }

            // markSelections is told whether a view config exists, unlike the grid path, which
            // always passes false.
            if (marketFilter.isMostEvenOdds) Market.markSelections(market, marketConfig != null)
            val selections = market.findSelectionsMatching(marketFilter)!!
            // Plain cells are used only when the matched count equals the filter's name count;
            // e.g. three names but two matches give the fallback layout.
            return builder.buildColumnLayout(marketConfig, selections)
                ?: if (selections.size == marketFilter.selectionNames.size) builder.buildCells(selections)
                else builder.buildFallbackLayout()
        }

        /**
         * A cell is enabled only when a selection exists, the market is not suspended, the
         * selection is not effectively suspended and the event is not in play.
         */
        private fun createCell(
            event: Event,
            market: Market,
            selection: Selection?,
            label: String?,
            showPreviousOdds: Boolean = false,
            isMarketMoverHighlight: Boolean = false
        ): OutcomeCell = OutcomeCell(
            eventId = event.id,
            market = market,
            label = label,
            selection = selection,
            showPreviousOdds = showPreviousOdds,
            isMarketMoverHighlight = isMarketMoverHighlight,
            isEnabled = selection != null && !market.isSuspended && !selection.isEffectivelySuspended && !event.isInPlay
        )

        private fun chunkFilters(marketFilters: List<MarketFilter>): List<MarketFilter> =
            marketFilters.take(GRID_COLUMNS)

        /**
         * SelectionMatcher reports hiding through the AtomicBoolean; the flag is read after the
         * call and returned even when the market comes from the event.findMarket fallback.
         */
        private fun resolveMarket(context: ClientContext, event: Event, marketFilter: MarketFilter?): MarketLookup {
            val isHidden = AtomicBoolean(false)
            val market = SelectionMatcher.findEventMarket(context, event, marketFilter, isHidden)
                ?: event.findMarket(marketFilter)
            return MarketLookup(market, isHidden.get())
        }

        /**
         * Two or three filter names set the count directly; no filter or any other count falls
         * back to the sport, e.g. four names give 3 only for three-way date-picker sports.
         */
        private fun columnCount(event: Event, marketFilter: MarketFilter?): Int = when (marketFilter?.selectionNames?.size) {
            2 -> 2
            3 -> 3
            else -> if (event.sport.isThreeWayDatePicker) 3 else 2
        }

        /**
         * A handicap string is returned only when the filter asks for it and a selection exists;
         * otherwise null.
         */
        private fun findSelectionLabel(marketFilter: MarketFilter?, selection: Selection?): String? =
            if (marketFilter?.isUseHcpValue == true && selection != null) selection.hcpValueString else null

        private fun isHomeOrOver(selection: Selection): Boolean = when (SelectionType.parseSelectionType(selection.outcomeType)) {
            SelectionType.OVER, SelectionType.HOME -> true
            else -> false
        }

        private fun isAwayOrUnder(selection: Selection): Boolean = when (SelectionType.parseSelectionType(selection.outcomeType)) {
            SelectionType.UNDER, SelectionType.AWAY -> true
            else -> false
        }

        /**
         * A null selection gives an empty string rather than null, while a selection without a
         * handicap label gives null.
         */
        private fun formatLabel(marketFilter: MarketFilter?, selection: Selection?, outcomeType: String, prefix: String): String? {
            if (selection == null) return ""
            val label = findSelectionLabel(marketFilter, selection)
            // The prefix is added only when there is a label and the selection's outcome type
            // equals the given one, ignoring case; e.g. "over" with prefix "O " gives "O "
            // followed by the handicap label.
            return if (label != null && outcomeType.equals(selection.outcomeType, ignoreCase = true)) "$prefix$label" else label
        }

        class MarketLookup(val market: Market?, val isHidden: Boolean)

        /**
         * Holds the inputs for one market so that the layout methods below share the same column
         * count and market-mover flag.
         */
        class LayoutBuilder(
            private val event: Event,
            private val market: Market,
            private val marketFilter: MarketFilter?,
            private val isMarketMover: Boolean,
            private val columns: Int
        ) {
            fun buildFallbackLayout(): SimpleLayout =
                SimpleLayout(columns, market.type)

            /**
             * An empty list gives the fallback layout; otherwise at most three cells are built. In
             * market-mover mode labels are dropped, previous odds are shown and the lowest-odds
             * cell is highlighted.
             */
            fun buildCells(selections: List<Selection>): MarketLayout {
                if (selections.isEmpty()) return buildFallbackLayout()
                val trimmed = selections.take(GRID_COLUMNS)
                // -1 matches no index, so nothing is highlighted outside market-mover mode.
                val lowestIndex = if (isMarketMover) findLowestOddsIndex(trimmed) else -1
                return CellLayout(
                    cells = trimmed.mapIndexed { index, selection ->
                        createCell(event, market, selection,
                            label = if (isMarketMover) null else findSelectionLabel(marketFilter, selection),
                            showPreviousOdds = isMarketMover,
                            isMarketMoverHighlight = (index == lowestIndex)
                        )
                    },
                    marketType = market.type
                )
            }

            /**
             * Returns null to let the caller choose plain cells: when there is no config, when the
             * config doesn't apply to the event, or when outcome columns exist but columnOutcomes
             * is empty. Without outcome columns it returns the fallback if any selection fails to
             * match and null otherwise; an applied handicap filter with no selections gives the
             * fallback before the event check.
             */
            fun buildColumnLayout(marketLayout: velnedex.corp.velderio.core.single_event.data.MarketLayout?, selections: List<Selection>): MarketLayout? {
                marketLayout ?: return null
                if (marketFilter != null && selections.isEmpty() && marketFilter.isHcpFilterApplied) {
                    return buildFallbackLayout()
                }
                if (!marketLayout.appliesTo(event)) return null
                val hasOutcomeColumns = marketLayout.outcomeColumns != null
                if (!hasOutcomeColumns &&
                    marketLayout.countMatchingOutcomes(selections, market) != selections.size) {
                    return buildFallbackLayout()
                }
                if (hasOutcomeColumns && marketLayout.columnOutcomes.isNotEmpty()) {
                    return buildCells(SelectionSorter.sortSelectionsByColumnOutcomes(selections, market, marketLayout))
                }
                return null
            }

            /**
             * Parses the first entry of each selection's EU odds history and keeps the first index
             * with a strictly lower value, so 2.10, 1.80, 1.80 gives 1. Missing or unparseable
             * odds are skipped, and -1 is returned when none parse.
             */
            private fun findLowestOddsIndex(selections: List<Selection?>): Int {
                var result = -1
                // Starting at Double.MAX_VALUE lets any parsed odd replace the initial value.
                var lowestValue = BigDecimal.valueOf(Double.MAX_VALUE)
                selections.forEachIndexed { index, selection ->
                    val value = selection?.getOddHistory(OddsFormatter.OddsFormat.EU)?.firstOrNull()?.toBigDecimalOrNull()
                    if (value != null && value < lowestValue) {
                        result = index
                        lowestValue = value
                    }
                }
                return result
            }
        }
    }
}
