/*
 * Describes how the selections of one market or market group are laid out in a grid, as an
 * immutable data class whose defaults mean a plain layout with no fixed column count. parse builds
 * one from a Jackson stream: it starts from the defaults and copies in each recognised field,
 * using readStrings for string arrays and enumOf for the enum fields. appliesTo checks the event's
 * in-play state. useColumnResolver and getColumnCount decide whether a resolver places the
 * selections and how many columns it needs, and columnPairs and teamColumns supply the derived
 * counts.
 */
package velnedex.corp.velderio.core.single_event.data

import app.json.JsonStreamParser.forEachField
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken
import velnedex.corp.velderio.core.bean.Event
import velnedex.corp.velderio.core.bean.Market
import velnedex.corp.velderio.core.bean.Selection
import java.io.IOException
import java.math.BigDecimal

/**
 * How the single event page lays out the selections of a market (or of a group of markets) in a
 * grid, as served in the view config's market layouts.
 */
data class MarketLayout(
    val title: String? = null,
    val titleOverride: String? = null,
    val grouped: Boolean = false,
    /** Fixed column count; 0 leaves the count to the selections. */
    val columns: Int = 0,
    val maxRows: Int = 0,
    val outcomeTypes: List<String> = emptyList(),
    /** The outcome types of each column in order; null when the layout gives none. */
    val outcomeColumns: List<String>? = null,
    val teams: List<String> = emptyList(),
    val periods: List<String> = emptyList(),
    val grouping: MarketGrouping? = null,
    val columnMapping: ColumnMapping? = null,
    val columnResolverType: ColumnResolverType? = null,
    val useShortName: Boolean = false,
    val emptyColumns: Boolean = false,
    val isScoreStepper: Boolean = false,
    val isParticipantSelector: Boolean = false,
    val inPlayOnly: Boolean = false,
    val preMatchOnly: Boolean = false
) {

    /**
     * All three enums are read case-insensitively by enumOf; a name that matches none of their
     * values leaves the field null.
     */
    enum class MarketGrouping { FIRST_COL_ODDS, HCP, NAME, PERIOD, PLAYER, TEAM }

    enum class ColumnMapping { MARKET, TEAM, PERIOD, NAME, HCP, HCP_INVERSE, OUTCOME, PLAYER }

    enum class ColumnResolverType { PARTICIPANT, OUTCOME, TEAM, OUTCOME_HCP }

    val columnOutcomes: List<String>
        get() = outcomeColumns ?: emptyList()

    /**
     * The title of a grouped layout; the override wins.
     */
    fun title(): String = titleOverride ?: title.orEmpty()

    fun isGrouped(): Boolean = grouped

    fun hasTabFilters(): Boolean = teams.isNotEmpty() || periods.isNotEmpty()

    fun useEmptyColumns(): Boolean = emptyColumns

    /**
     * With inPlayOnly a pre-match event is rejected, and with preMatchOnly a live one; setting
     * both rejects every event, and setting neither accepts every event.
     */
    fun appliesTo(event: Event): Boolean =
        !(inPlayOnly && !event.isInPlay) && !(preMatchOnly && event.isInPlay)

    /**
     * A resolver places the selections when the layout names one or fixes the column count.
     * Participant columns need the event's participants.
     */
    fun useColumnResolver(event: Event): Boolean = when (columnResolverType) {
        // Without a resolver type, a fixed count is still needed, so columns 3 gives true and
        // columns 0 gives false.
        null -> columns > 0
        // A PARTICIPANT resolver on an event that has no participants gives false.
        ColumnResolverType.PARTICIPANT -> event.participants.isNotEmpty()
        else -> true
    }

    /**
     * The fixed count when the layout has one, else the count the resolver type gives; 0 when the
     * layout gives no answer.
     */
    fun getColumnCount(selections: List<Selection>, markets: List<Market>): Int {
        // A fixed count wins even when a resolver type is set: columns 2 with OUTCOME and three
        // outcome types gives 2.
        if (columns > 0) return columns
        return when (columnResolverType) {
            ColumnResolverType.OUTCOME -> outcomeTypes.size
            // For example, outcome types OVER and UNDER with selections at handicaps 1.5 and 2.5
            // give four columns.
            ColumnResolverType.OUTCOME_HCP -> columnPairs(selections, this).size
            ColumnResolverType.TEAM -> teamColumns(markets).size
            // Selections without a participant id add no column, and repeats of an id count once.
            ColumnResolverType.PARTICIPANT -> selections.mapNotNull { it.participantId }.distinct().size
            null -> 0
        }
    }

    fun countMatchingOutcomes(selections: List<Selection>, market: Market): Int =
        selections.count { it.outcomeType in outcomeTypes }

    companion object {
        val periodTypeOrder: List<String> = listOf("FULL_TIME", "FIRST_HALF", "SECOND_HALF", "EXTRA_TIME")
        val participantOrder: List<String> = listOf("HOME", "AWAY", "COMMON")

        @JvmStatic
        fun defaultLayout(): MarketLayout = MarketLayout()

        /**
         * One column per outcome type and handicap, in the order the handicaps first appear; without
         * handicaps the pair's handicap is null.
         */
        @JvmStatic
        fun columnPairs(selections: List<Selection>, marketLayout: MarketLayout): List<Pair<String, BigDecimal?>> {
            // Handicaps are compared with BigDecimal.equals, which counts scale, so 1.5 and 1.50
            // make separate columns; selections without a handicap share a single null entry.
            val hcpValues = selections.map { it.hcpValue }.distinct()
            // Pairs run handicap first: handicaps 1.5 and 2.5 with types OVER and UNDER give
            // (OVER,1.5), (UNDER,1.5), (OVER,2.5), (UNDER,2.5).
            return hcpValues.flatMap { hcp -> marketLayout.outcomeTypes.map { Pair(it, hcp) } }
        }

        @JvmStatic
        fun teamColumns(markets: List<Market>): List<String> =
            markets.mapNotNull { it.participantMapping }.distinct()

        @JvmStatic
        @Throws(IOException::class)
        fun parse(parser: JsonParser): MarketLayout? {
            // Any value other than an object, such as null, an array or a scalar, is skipped whole
            // and yields null instead of a default layout.
            if (parser.currentToken() != JsonToken.START_OBJECT) {
                parser.skipChildren()
                return null
            }
            // Fields absent from the JSON keep their defaults, and a repeated field keeps its last
            // value; no key sets titleOverride, and the keys columnResolver and scoreStepper feed
            // columnResolverType and isScoreStepper.
            var layout = MarketLayout()
            // Each branch returns true once it has read its field; unknown names return false and
            // are left to forEachField.
            forEachField(parser) { field, jp ->
                when (field) {
                    "title" -> { layout = layout.copy(title = jp.valueAsString); true }
                    "grouped" -> { layout = layout.copy(grouped = jp.valueAsBoolean); true }
                    "columns" -> { layout = layout.copy(columns = jp.valueAsInt); true }
                    "maxRows" -> { layout = layout.copy(maxRows = jp.valueAsInt); true }
                    "outcomeTypes" -> { layout = layout.copy(outcomeTypes = readStrings(jp)); true }
                    "outcomeColumns" -> { layout = layout.copy(outcomeColumns = readStrings(jp)); true }
                    "teams" -> { layout = layout.copy(teams = readStrings(jp)); true }
                    "periods" -> { layout = layout.copy(periods = readStrings(jp)); true }
                    "grouping" -> { layout = layout.copy(grouping = enumOf<MarketGrouping>(jp.valueAsString)); true }
                    "columnMapping" -> { layout = layout.copy(columnMapping = enumOf<ColumnMapping>(jp.valueAsString)); true }
                    "columnResolver" -> { layout = layout.copy(columnResolverType = enumOf<ColumnResolverType>(jp.valueAsString)); true }
                    "useShortName" -> { layout = layout.copy(useShortName = jp.valueAsBoolean); true }
                    "emptyColumns" -> { layout = layout.copy(emptyColumns = jp.valueAsBoolean); true }
                    "scoreStepper" -> { layout = layout.copy(isScoreStepper = jp.valueAsBoolean); true }
                    "participantSelector" -> { layout = layout.copy(isParticipantSelector = jp.valueAsBoolean); true }
                    "inPlayOnly" -> { layout = layout.copy(inPlayOnly = jp.valueAsBoolean); true }
                    "preMatchOnly" -> { layout = layout.copy(preMatchOnly = jp.valueAsBoolean); true }
                    else -> false
                }
            }
            return layout
        }

        /**
         * Matches ignoring case, so hcp gives HCP; a null or unknown name gives null.
         */
        private inline fun <reified T : Enum<T>> enumOf(name: String?): T? =
            enumValues<T>().firstOrNull { it.name.equals(name, ignoreCase = true) }

        private fun readStrings(parser: JsonParser): List<String> {
            // A non-array value, for example teams given as a single string, gives an empty list.
            if (parser.currentToken() != JsonToken.START_ARRAY) {
                parser.skipChildren()
                return emptyList()
            }
            val result = ArrayList<String>()
            while (parser.nextToken() != JsonToken.END_ARRAY) {
                // Jackson's valueAsString turns number and boolean elements into their text and
                // gives null for null elements, which are dropped.
                parser.valueAsString?.let { result.add(it) }
            }
            return result
        }
    }
}
