/*
 * Maps a selection to a zero-based column index and returns -1 when no column fits. Each nested
 * resolver uses its own rule: a rotating counter, the outcome type's position in the layout, an
 * outcome and handicap pair, the participant's position in the event, or the team column of the
 * market that holds the selection. Only SequentialResolver keeps state, so its answer depends on
 * how many calls came before and not on the selection passed in.
 */
package velnedex.corp.velderio.core.single_event.data.list

import velnedex.corp.velderio.core.bean.Event
import velnedex.corp.velderio.core.bean.Market
import velnedex.corp.velderio.core.bean.Selection
import velnedex.corp.velderio.core.single_event.data.MarketLayout
import java.math.BigDecimal

interface ColumnResolver {
    fun indexOf(selection: Selection): Int

    class SequentialResolver(private val columnCount: Int) : ColumnResolver {
        /**
         * Holds the index for the next call and wraps to 0 on reaching columnCount, so with
         * columnCount 3 the calls return 0, 1, 2, 0, 1 and so on.
         */
        private var lastPos: Int = 0

        override fun indexOf(selection: Selection): Int {
            // With zero or negative columnCount the call returns -1 and leaves the counter
            // unchanged.
            if (columnCount > 0) {
                val index = lastPos
                lastPos++
                if (lastPos >= columnCount) {
                    lastPos = 0
                }
                return index
            }
            return -1
        }
    }

    class MarketLayoutResolver(private val marketLayout: MarketLayout) : ColumnResolver {
        override fun indexOf(selection: Selection): Int {
            // An empty outcome list puts every selection in column 0, while a non-empty list gives
            // -1 for an outcome type it does not contain.
            return if (marketLayout.outcomeTypes.isEmpty()) {
                0
            } else {
                marketLayout.outcomeTypes.indexOf(selection.outcomeType)
            }
        }
    }

    class ColumnPairResolver(private val selections: List<Selection>, private val marketLayout: MarketLayout) : ColumnResolver {
        /**
         * Built once when the resolver is constructed, and each pair's position is its column.
         */
        private val columnPairs: List<Pair<String, BigDecimal?>> = MarketLayout.columnPairs(selections, marketLayout)

        override fun indexOf(selection: Selection): Int {
            // The first matching pair wins, and a pair with a null handicap accepts any handicap,
            // so ("X", null) matches every selection of outcome type X.
            columnPairs.forEachIndexed { index, columnPair ->
                if (columnPair.first == selection.outcomeType &&
                        (columnPair.second == null || columnPair.second == selection.hcpValue)) {
                    return index
                }
            }
            return -1
        }
    }

    class ParticipantResolver(private val event: Event) : ColumnResolver {
        override fun indexOf(selection: Selection): Int {
            // The column is the participant's position in event.participants, and an unknown
            // participantId gives -1.
            event.participants.forEachIndexed { index, participant ->
                if (participant.id == selection.participantId) {
                    return index
                }
            }
            return -1
        }
    }

    class TeamResolver(private val markets: List<Market>, private val marketLayout: MarketLayout) : ColumnResolver {
        private val teamColumns: List<String> = MarketLayout.teamColumns(markets)

        override fun indexOf(selection: Selection): Int {
            // Finds the first market that holds a selection with the same id, and a missing market
            // or mapping gives -1 unless teamColumns holds that value.
            val market = markets.firstOrNull { market -> market.selectionsArray.any { it.id == selection.id } }
            return teamColumns.indexOf(market?.participantMapping)
        }
    }
}
