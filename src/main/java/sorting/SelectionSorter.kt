package sorting

import velnedex.corp.velderio.core.bean.Market
import velnedex.corp.velderio.core.bean.Selection
import velnedex.corp.velderio.core.single_event.data.MarketLayout

object SelectionSorter {
    /**
     * The market's selections in the order of the layout's column outcomes. Selections with an
     * outcome type no column names keep their order after the listed ones.
     */
    @JvmStatic
    fun sortSelectionsByColumnOutcomes(selections: List<Selection>, market: Market, marketLayout: MarketLayout): List<Selection> {
        val columns = marketLayout.columnOutcomes
        return selections.sortedBy { selection ->
            columns.indexOf(selection.outcomeType).let { if (it < 0) columns.size else it }
        }
    }
}
