/*
 * Each source builds an ordered list of distinct column keys from selections or markets, reports
 * its size as count, and maps a selection to the position of its key, with -1 when the key is
 * absent. A source sorts its keys only when the layout grouping matches its own kind (HCP, NAME,
 * PERIOD, PLAYER or TEAM), and otherwise keeps first-seen order. The lists are built in the
 * constructor, so count and indexOf always use the same keys. Market-based sources find a
 * selection's column by searching markets for a selection with the same id.
 */
package velnedex.corp.velderio.core.single_event.data.list

import app.permission.CollectionUtils
import velnedex.corp.velderio.core.bean.Event
import velnedex.corp.velderio.core.bean.Market
import velnedex.corp.velderio.core.bean.Participant
import velnedex.corp.velderio.core.bean.Selection
import velnedex.corp.velderio.core.bean.SelectionMatcher
import velnedex.corp.velderio.core.single_event.data.MarketLayout
import java.math.BigDecimal

interface ColumnSource {
    fun indexOf(selection: Selection): Int
    val count: Int

    class HcpValueSource(selections: List<Selection>, marketLayout: MarketLayout) : ColumnSource {
        /**
         * Drops null handicaps and removes duplicates in first-seen order, so [1.5, -0.5, 1.5]
         * becomes [1.5, -0.5], or [-0.5, 1.5] under HCP grouping. A selection with no handicap
         * gets -1, and because BigDecimal equality checks scale, 1.0 and 1.00 are separate
         * columns.
         */
        private val hcpValues: List<BigDecimal> = selections.mapNotNull { it.hcpValue }.toSet().toList()
                .let { if (MarketLayout.MarketGrouping.HCP == marketLayout.grouping) it.sorted() else it }

        override fun indexOf(selection: Selection): Int {
            return hcpValues.indexOf(selection.hcpValue)
        }

        override val count: Int
            get() = hcpValues.size
    }

    class NegativeHcpPairSource(selections: List<Selection>, marketLayout: MarketLayout) : ColumnSource {
        /**
         * Either side of a pair may be null, and the pairs are reordered only under HCP grouping.
         */
        private val negativeHcpPairs: List<Pair<Selection?, Selection?>> = SelectionMatcher.pairSelections(selections)
                .let { if (MarketLayout.MarketGrouping.HCP == marketLayout.grouping) it.sortedWith(NegativeHcpPairComparator()) else it }

        override fun indexOf(selection: Selection): Int {
            // A selection belongs to the first pair whose first or second side has its id.
            negativeHcpPairs.forEachIndexed { index, pair ->
                if (selection.id == pair.first?.id || selection.id == pair.second?.id) {
                    return index
                }
            }
            return -1
        }

        override val count: Int
            get() = negativeHcpPairs.size

        internal class NegativeHcpPairComparator : Comparator<Pair<Selection?, Selection?>> {
            override fun compare(o1: Pair<Selection?, Selection?>, o2: Pair<Selection?, Selection?>): Int {
                // The sort key is the first side's handicap, or the second side's handicap negated
                // when the first is missing, or zero when neither has one. For example (null,
                // +1.5) sorts as -1.5, which puts it before a pair keyed -0.5.
                val value0 = o1.first?.hcpValue ?: o1.second?.hcpValue?.negate() ?: BigDecimal.ZERO
                val value1 = o2.first?.hcpValue ?: o2.second?.hcpValue?.negate() ?: BigDecimal.ZERO
                return compareValues(value0, value1)
            }
        }
    }

    class MarketSource(private val markets: List<Market>) : ColumnSource {
        override fun indexOf(selection: Selection): Int {
            markets.forEachIndexed { index, market ->
                market.selectionsArray.forEach {
                    if (it.id == selection.id) {
                        return index
                    }
                }
            }
            return -1
        }

        override val count: Int
            get() = markets.size
    }

    class NameSource(selections: List<Selection>, marketLayout: MarketLayout) : ColumnSource {
        /**
         * The same flag picks the name both when building the keys and during lookup, so the two
         * always agree.
         */
        private val useShortName = marketLayout.useShortName
        /**
         * Keys are distinct names in first-seen order, and under NAME grouping they use natural
         * String order, which is case-sensitive.
         */
        private val names: List<String> = selections
                .map { if (marketLayout.useShortName) it.shortName else it.name }
                .toSet()
                .toList()
                .let {
                    if (MarketLayout.MarketGrouping.NAME == marketLayout.grouping) {
                        it.sorted()
                    } else it
                }

        override fun indexOf(selection: Selection): Int {
            return names.indexOf(if (useShortName) selection.shortName else selection.name)
        }

        override val count: Int
            get() = names.size
    }

    class OutcomeSource(private val outcomes: List<String>) : ColumnSource {
        override fun indexOf(selection: Selection): Int {
            // The column follows the order of the outcomes list passed in, and an outcome type not
            // in that list gives -1.
            return outcomes.indexOf(selection.outcomeType)
        }

        override val count: Int
            get() = outcomes.size
    }

    class PeriodTypeSource(private val markets: List<Market>, private val marketLayout: MarketLayout) : ColumnSource {
        /**
         * Markets with no period type add no column, and under PERIOD grouping the types follow
         * MarketLayout.periodTypeOrder.
         */
        private val periodTypes: List<String> = markets.mapNotNull { it.periodType }.distinct()
                .let {
                    if (MarketLayout.MarketGrouping.PERIOD == marketLayout.grouping) {
                        it.sortedWith(PeriodTypeComparator())
                    } else it
                }

        override fun indexOf(selection: Selection): Int {
            // A selection in no market, or in a market with no period type, gets -1.
            val marketPeriodType = markets.firstOrNull { market -> market.selectionsArray.any { it.id == selection.id } }?.periodType
            return if (marketPeriodType != null) {
                periodTypes.indexOf(marketPeriodType)
            } else {
                -1
            }
        }

        override val count: Int
            get() = periodTypes.size

        internal class PeriodTypeComparator : Comparator<String?> {
            override fun compare(o1: String?, o2: String?): Int {
                // Types missing from periodTypeOrder get Int.MAX_VALUE, so with order [A, B] the
                // list [X, B, A] sorts to [A, B, X].
                val index1 = MarketLayout.periodTypeOrder.indexOf(o1).takeIf { it >= 0 } ?: Int.MAX_VALUE
                val index2 = MarketLayout.periodTypeOrder.indexOf(o2).takeIf { it >= 0 } ?: Int.MAX_VALUE
                return compareValues(index1, index2)
            }
        }
    }

    class PlayerSource(event: Event, selections: List<Selection>, marketLayout: MarketLayout) : ColumnSource {
        private val playerIds: List<String> = selections
                .mapNotNull { it.playerId }
                .distinct()
                .let {
                    if (MarketLayout.MarketGrouping.PLAYER == marketLayout.grouping) {
                        // Player ids are ordered by name, and an id with no name gets an empty
                        // string, so it sorts ahead of named players.
                        it.map { playerId -> Pair(playerId, event.getPlayerName(playerId).orEmpty()) }.sortedWith(PlayerNameComparator()).map { it.first }
                    } else it
                }

        override fun indexOf(selection: Selection): Int {
            return playerIds.indexOf(selection.playerId)
        }

        override val count: Int
            get() = playerIds.size

        internal class PlayerNameComparator : Comparator<Pair<String, String>> {
            override fun compare(o1: Pair<String, String>, o2: Pair<String, String>): Int {
                return compareValues(o1.second, o2.second)
            }
        }
    }


    class ParticipantMappingColumns(val event: Event, private val markets: List<Market>, private val marketLayout: MarketLayout) : ColumnSource {

        private val participantMappings: List<String> = markets
                .map { it.participantMapping ?: "COMMON" }
                .distinct()
                .let {
                    if (MarketLayout.MarketGrouping.TEAM == marketLayout.grouping) {
                        it.sortedWith(object : Comparator<String?> {
                            override fun compare(o1: String?, o2: String?): Int {
                                // Ranks a mapping by the uppercased venueRole of the participant
                                // whose id equals it, falls back to "COMMON" when there is no such
                                // participant or role, and puts names missing from
                                // participantOrder last.
                                val index1 = MarketLayout.participantOrder.indexOf(event.findParticipant(ParticipantMappingPredicate(o1))
                                        ?.venueRole
                                        ?.uppercase() ?: "COMMON")
                                        .takeIf { index -> index >= 0 } ?: Int.MAX_VALUE
                                val index2 = MarketLayout.participantOrder.indexOf(event.findParticipant(ParticipantMappingPredicate(o2))
                                        ?.venueRole
                                        ?.uppercase() ?: "COMMON")
                                        .takeIf { index -> index >= 0 } ?: Int.MAX_VALUE

                                return compareValues(index1, index2)
                            }
                        })
                    } else it
                }

        override fun indexOf(selection: Selection): Int {
            // Uses the same "COMMON" fallback as the key list, so a selection found in no market
            // gets the "COMMON" column if that column exists.
            val marketMapping = markets
                    .firstOrNull { it.selectionsArray.any { it.id == selection.id } }
                    ?.participantMapping ?: "COMMON"

            return participantMappings.indexOf(marketMapping)
        }

        override val count: Int
            get() = participantMappings.size

        /**
         * Lets findParticipant match the participant whose id equals the mapping.
         */
        private class ParticipantMappingPredicate(private val participantMapping: String?) : CollectionUtils.ItemPredicate<Participant> {

            override fun test(item: Participant): Boolean {
                return matches(item)
            }

            fun matches(item: Participant): Boolean {
                return item.id == participantMapping
            }
        }
    }
}
