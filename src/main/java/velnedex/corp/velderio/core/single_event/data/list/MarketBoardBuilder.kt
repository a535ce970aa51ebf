package velnedex.corp.velderio.core.single_event.data.list

import row.Row
import row.SelectionRow
import row.TitleRow
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.UiStringKey
import velnedex.corp.velderio.core.bean.Event
import velnedex.corp.velderio.core.bean.Market
import velnedex.corp.velderio.core.bean.Selection
import velnedex.corp.velderio.core.single_event.data.MarketLayout
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

/**
 * Turns the selections of a market board into grid rows of cells: the grid of MarketGridBuilder
 * when the layout gives one, else the selections dealt into columns by MarketColumns.
 */
class MarketBoardBuilder(private val context: ClientContext) {

    /**
     * Builds the rows of the board. isAllBlockedMarkets is set when every market is suspended or
     * removed, and maxIndexColumn receives the full row count. Unless expanded, a layout with
     * maxRows keeps only its first maxRows rows when more than one row would be hidden.
     */
    @JvmOverloads
    fun buildRows(
        event: Event,
        markets: List<Market>,
        layout: MarketLayout?,
        selections: List<Selection>,
        isViewMoreExpanded: Boolean,
        isAllBlockedMarkets: AtomicBoolean = AtomicBoolean(),
        maxIndexColumn: AtomicInteger = AtomicInteger()
    ): List<List<Row>> {
        isAllBlockedMarkets.set(markets.isNotEmpty() && markets.all { it.isRemovedOrSuspended })
        if (selections.isEmpty() || markets.isEmpty()) {
            maxIndexColumn.set(0)
            return emptyList()
        }
        val grid: List<List<Selection?>> = MarketGridBuilder.buildGrid(context, event, markets, selections, layout)?.rows
            ?: transpose(MarketColumns.distributeIntoColumns(context, markets, selections, layout))
        maxIndexColumn.set(grid.size)

        val shown = if (!isViewMoreExpanded && layout != null && layout.maxRows > 0 && grid.size > layout.maxRows + 1) {
            grid.take(layout.maxRows)
        } else grid

        val withHcpLabel = layout?.grouping == MarketLayout.MarketGrouping.HCP
        return shown.map { row ->
            val cells = ArrayList<Row>(row.size + 1)
            if (withHcpLabel) {
                val hcp = row.firstOrNull { it != null && it !== Selection.EMPTY }?.hcpValueString
                cells.add(TitleRow(hcp ?: "", event.sport, hcp))
            }
            row.forEach { selection -> cells.add(toCell(event, markets, layout, selection)) }
            cells
        }
    }

    private fun toCell(event: Event, markets: List<Market>, layout: MarketLayout?, selection: Selection?): Row {
        if (selection == null || selection === Selection.EMPTY) return Row.EMPTY
        val market = markets.firstOrNull { market -> market.selectionsArray.any { it.id == selection.id } }
            ?: return Row.EMPTY
        if (market.isRemovedOrSuspended || selection.isEffectivelySuspended) return Row.LOCK
        val cell = SelectionRow(event, market, selection)
        cell.setUseShortName(layout?.useShortName == true)
        return cell
    }

    private fun transpose(columns: List<List<Selection?>>): List<List<Selection?>> {
        val depth = columns.maxOfOrNull { it.size } ?: 0
        return (0 until depth).map { rowIdx -> columns.map { it.getOrNull(rowIdx) } }
    }

    companion object {

        /**
         * The text of a period filter; null for a period the app has no text for.
         */
        @JvmStatic
        fun labelFor(context: ClientContext, periodKey: String?): String? = when (periodKey?.uppercase()) {
            "FIRST_HALF" -> context.textProvider.getEnumText(UiStringKey.BET_BUILDER_EASY_PICK_FIRST_HALF)
            "SECOND_HALF" -> context.textProvider.getEnumText(UiStringKey.BET_BUILDER_EASY_PICK_SECOND_HALF)
            "FULL_TIME" -> context.textProvider.getEnumText(UiStringKey.BET_BUILDER_EASY_PICK_MATCH)
            else -> null
        }

        /**
         * Orders selections by their odds, lowest first; a missing selection or price comes last.
         */
        @JvmStatic
        fun compare(first: Selection?, second: Selection?): Int {
            val odds1 = first?.takeIf { it !== Selection.EMPTY }?.odds
            val odds2 = second?.takeIf { it !== Selection.EMPTY }?.odds
            return when {
                odds1 == null && odds2 == null -> 0
                odds1 == null -> 1
                odds2 == null -> -1
                else -> odds1.compareTo(odds2)
            }
        }

        /**
         * Sorts the rows by the odds in the first column that holds selections.
         */
        @JvmStatic
        fun applyFirstColumnOdds(rows: @JvmSuppressWildcards MutableList<List<Selection?>>, emptyColumns: @JvmSuppressWildcards List<Int>) {
            val width = rows.maxOfOrNull { it.size } ?: return
            val column = (0 until width).firstOrNull { it !in emptyColumns } ?: return
            rows.sortWith { left, right -> compare(left.getOrNull(column), right.getOrNull(column)) }
        }
    }
}
