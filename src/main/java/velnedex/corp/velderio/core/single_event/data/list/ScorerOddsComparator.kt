/*
 * Orders player ids by their anytime-scorer odds, found in the markets grouped under the SCORE
 * key, using the supplied comparator on those odds.
 */
package velnedex.corp.velderio.core.single_event.data.list

import velnedex.corp.velderio.core.bean.Market
import velnedex.corp.velderio.core.data.view_config.ViewConfig.WidgetStats.WidgetStat
import java.math.BigDecimal

internal class ScorerOddsComparator(private val comparator: Comparator<BigDecimal?>, private val marketsMap: Map<String, List<Market>>) : Comparator<String> {
    override fun compare(o1: String, o2: String): Int {
        return comparator.compare(scorerOdds(o1), scorerOdds(o2))
    }

    /**
     * Finds the odds of the first TO_SCORE_ANYTIME selection with this player id, or null when
     * there is no SCORE group or no such selection; the lookup runs again on every comparison.
     */
    private fun scorerOdds(id: String): BigDecimal? {
        return marketsMap[WidgetStat.SCORE.id]?.flatMap { it.selectionsList }
                ?.filter { "TO_SCORE_ANYTIME".equals(it.outcomeType, ignoreCase = true) }
                ?.find { it.playerId == id }?.odds?.value
    }
}
