/*
 * Parses one JSON response into a state holding groups of selection ids that must not be combined,
 * per-mode bet details, selections keyed by id, selection groups, and profit boosts, odds match
 * data and insurances keyed either by mode or by a single bet's first selection id.
 * JalvedorParser.parseBody creates the state with the request's revision and hands each top-level
 * field to a reader that writes straight into the state's private collections. After parsing,
 * callers query free bet ids, boosts and insurances, and push combo prevention onto a JalveDor's
 * bets with updateComboPrevention. reset() empties the prevention groups, bet details and
 * selections, and marks the state inactive for good.
 */
package velnedex.corp.velderio.core.betting

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken
import com.fasterxml.jackson.core.TreeNode
import app.permission.CollectionUtils
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.OddsFormatter
import velnedex.corp.velderio.core.bean.BetSelection
import velnedex.corp.velderio.core.data.BetStake
import velnedex.corp.velderio.core.data.Odds
import velnedex.corp.velderio.core.data.parser.ResultParser
import com.fasterxml.jackson.databind.JsonNode
import app.json.JsonStreamParser
import java.math.BigDecimal
import java.util.Collections

/**
 * Holds the jalvedor data parsed from one server response, with the revision it was requested for.
 */
class JalvedorState3(val revision: Int) {
    /**
     * Compared in equals and hashCode together with the reset flag and the parsed collections.
     */
    private var initialRequestTime: Long = 0
    //Set once the state has been reset
    private var isReset = false

    /**
     * Combo prevention data: groups of selection ids that can't appear in the same combo bet.
     */
    private val comboPreventionData: MutableSet<MutableSet<String>> = HashSet()

    /**
     * Bet details data received for each bet placement mode.
     */
    private val betDetails: MutableList<BetTypeData> = java.util.ArrayList()

    /**
     * Selections received from the server, keyed by selection id.
     */
    private val selectionsData: MutableMap<String?, Selection> = java.util.LinkedHashMap()
    /**
     * Selection groups received from the server.
     */
    private val mutableSelectionGroups: MutableList<BetSelection> = java.util.ArrayList()

    /**
     * Combo bet profit boosts
     */
    private val comboProfitBoosts: MutableMap<BetType, Map<String, ProfitBoostData>> = java.util.HashMap()
    /**
     * Single bet profit boosts
     */
    private val singleProfitBoosts: MutableMap<String?, Map<String, ProfitBoostData>> = java.util.HashMap()
    /**
     * Combo bet odds match data
     */
    private val comboOddsMatchData: MutableMap<BetType, OddsMatchData> = java.util.HashMap()
    /**
     * Single bet odds match data
     */
    private val singleOddsMatchData: MutableMap<String?, OddsMatchData> = java.util.HashMap()
    /**
     * Insurances for the particular combo
     */
    private val comboInsurances: MutableMap<BetType, List<Insurance>> = java.util.HashMap()
    /**
     * Also true after reset(), which clears the groups.
     */
    val isComboPreventionEmpty: Boolean
        /**
         * Simple check for the combo prevention groups on that slip.
         */
        get() = comboPreventionData.isEmpty()
    /**
     * False once reset() has run; nothing in this class sets the flag back, so a reset state stays
     * inactive.
     */
    val isActive: Boolean
        get() = !isReset
    /**
     * Read-only view of the list filled by readSelectionGroups; reset() leaves it as it is.
     */
    val selectionGroups: List<BetSelection>
        get() = mutableSelectionGroups

    /**
     * Set when the server response tells that x-folds may not use the higher odds.
     */
    var isHigherOddsDisabled = false
        /**
         * Written only by parseBody from the higherOddsDisabled field.
         */
        private set

    /**
     * Iterate through combo prevention groups so that caller will decide what the result is
     * @param action will be called on each combo prevention group received from the server
     */
    fun forEachComboPrevention(action: CollectionUtils.ItemConsumer<Set<String>>) {
        // Hands out the live group sets in hash order, including groups that removeBetFromCombos
        // has emptied.
        for (comboPreventionData in comboPreventionData) {
            action.accept(comboPreventionData)
        }
    }

    /**
     * Takes in bet id and removes it from every combo prevention group, if a group is left with only 1 id
     * after the removal, the group is cleared completely.
     * @param betId bet to be removed from the groups
     */
    fun removeBetFromCombos(betId: String?) {
        for (comboPreventionData in comboPreventionData) {
            // Records whether the group held a single id before this removal. Only a drop from two
            // ids to one clears a group. For example, removing a from {a,b} clears it, removing a
            // from {a,b,c} leaves {b,c}, and a lone {b} stays as it is. Cleared groups remain in
            // the outer set as empty sets.
            val empty = comboPreventionData.size == 1
            comboPreventionData.remove(betId)
            if (!empty && comboPreventionData.size == 1) {
                comboPreventionData.clear()
            }
        }
    }

    /**
     * Uses combo group prevention to mark all bets that can be declined combos
     * If combo group prevention is empty, revert all bet combo-prevention to empty set.
     * @param jalvedor bets to update comb-preventions to
     */
    fun updateComboPrevention(jalvedor: JalveDor) {
        // Only picked bets that are not forecast or tricast take ids from the groups. In the
        // non-empty branch, bets whose id is in no group keep their previous comboPreventedIds.
        val bets: Collection<Bet2> = jalvedor.selections
        // With no groups, every bet holding prevented ids is reset to an empty set.
        if (comboPreventionData.isEmpty()) {
            for (bet in bets) {
                val comboPreventedIds = bet.comboPreventedIds
                if (comboPreventedIds.isNotEmpty()) {
                    bet.comboPreventedIds = Collections.emptySet()
                }
            }
        } else {
            // A bet whose id is in several groups gets the ids of all of them: the first group
            // that reaches it in this pass replaces its old set, later ones add to it.
            val assigned = HashSet<Bet2>()
            for (comboPreventionIds in comboPreventionData) {
                comboPreventionIds.forEach{currentId ->
                    for (bet in bets) {
                        if (!bet.isPicked || bet.isForecastOrTricast) {
                            continue
                        }
                        if (bet.currentId == currentId) {
                            // Starts from the whole group and drops the ids that isComboAllowed
                            // accepts, leaving the other picked bets of the group. Example: with
                            // group {a,b,c}, a and b picked and c not picked, bet a gets {b} and
                            // bet b gets {a}. A one-id group {a} with a picked leaves {a} on bet a
                            // itself.
                            val actualComboPrevention = HashSet<String>(comboPreventionIds)
                            actualComboPrevention.removeAll { id: String ->
                                isComboAllowed(comboPreventionIds, currentId, jalvedor, id)
                            }
                            if (assigned.add(bet)) {
                                bet.comboPreventedIds = actualComboPrevention
                            } else {
                                // addAll works on this set because the first assignment in this
                                // pass always stores a fresh HashSet.
                                bet.comboPreventedIds.addAll(actualComboPrevention)
                            }
                        }
                    }
                }
            }
        }
        // Runs in both branches, after every set has been assigned, so each bet recomputes from
        // its final set.
        for (bet in bets) {
            if (!bet.isForecastOrTricast) {
                bet.updateComboPrevention()
            }
        }
    }

    /**
     * Mark jalvedor as reset and clear all data
     */
    fun reset() {
        // Boost, odds match and insurance maps, selection groups and the higher-odds flag keep
        // their values.
        comboPreventionData.clear()
        betDetails.clear()
        selectionsData.clear()
        isReset = true
    }

    override fun equals(obj: Any?): Boolean {
        if (this === obj) return true
        if (obj !is JalvedorState3) return false
        // Revision, selection groups, profit boosts, odds match data and the higher-odds flag are
        // not compared, so states that differ only in those are equal. hashCode uses the same
        // fields, which keeps it consistent with equals.
        return isReset == obj.isReset && initialRequestTime == obj.initialRequestTime && comboPreventionData == obj.comboPreventionData && betDetails == obj.betDetails && selectionsData == obj.selectionsData && comboInsurances == obj.comboInsurances
    }

    override fun hashCode(): Int {
        return java.util.Objects.hash(
            isReset,
            initialRequestTime,
            comboPreventionData,
            betDetails,
            selectionsData,
            comboInsurances
        )
    }

    /**
     * Checks that every given id is one of the selections of this bet.
     */
    fun BetTypeData.containsSelections(ids: Collection<String>): Boolean {
        // A subset test that ignores order and position; an empty ids collection always gives
        // true, so a caller passing no ids matches every entry.
        return ids.all { selectionIds.contains(it) }
    }

    /**
     * Finds the combo insurance with the given template id.
     */
    fun getComboInsurance(mode: BetType, templateId: String?): Insurance? {
        // A null template id returns null without a lookup; otherwise the first matching insurance
        // in response order wins.
        if (templateId == null) return null
        return comboInsurances[mode]?.firstOrNull { it.templateId == templateId }
    }

    fun filterComboProfitBoosts(mode: BetType, predicate: (ProfitBoostData) -> Boolean): Collection<ProfitBoostData> {
        // An unknown mode gives an empty list. Values come in the order the boosts were read; a
        // repeated boost id keeps its first position but holds the last value read.
        return comboProfitBoosts[mode]?.values?.filter(predicate) ?: emptyList()
    }

    /**
     * Free bet ids of the acca bets that contain all the given selections.
     */
    fun getAccaFreeBetIds(selectionIds: Collection<String>): Collection<String> {
        // systemType is ACCA for every entry whose type is ACCA, because parseBetDetails forces
        // it. The HashSet removes free bet ids repeated across matching entries.
        return betDetails
            .filter { it.systemType == BetType2.ACCA && it.containsSelections(selectionIds) }
            .flatMapTo(HashSet()) { it.freeBetIds }
    }

    /**
     * Free bet ids of the single bets on the given selection.
     */
    fun getSingleFreeBetIds(selectionId: String): Collection<String> {
        // Matches the selection at any position in the entry, unlike singleProfitBoosts, which is
        // keyed only by the first selection id.
        return betDetails
            .filter { it.systemType == BetType2.SINGLE && it.selectionIds.contains(selectionId) }
            .flatMapTo(HashSet()) { it.freeBetIds }
    }

    /**
     * Free bet ids of the "your bet" bets that contain all the given selections.
     */
    fun getYourBetFreeBetIds(selectionIds: Collection<String>): Collection<String> {
        // Filters on the placement mode rather than on systemType, unlike the acca and single
        // lookups.
        return betDetails
            .filter { it.betPlacementMode == BetType.YOUR_BET && it.containsSelections(selectionIds) }
            .flatMapTo(HashSet()) { it.freeBetIds }
    }

    /**
     * Calls the action with the free bet ids of each system bet.
     */
    fun forEachSystemEvdeNix(action: CollectionUtils.ItemConsumer<Collection<String>>) {
        // Calls the action once per SYSTEM entry in response order, also for an empty list; ids
        // are not merged across entries.
        betDetails.filter { it.betPlacementMode == BetType.SYSTEM }.forEach { action.accept(it.freeBetIds) }
    }

    fun getBetDetails(mode: BetType?): BetTypeData? {
        // Returns the first entry in response order with this mode; a null mode matches nothing,
        // since every stored mode is non-null.
        return betDetails.firstOrNull { it.betPlacementMode == mode }
    }

    fun getComboInsurances(mode: BetType): List<Insurance> {
        // When several entries share a mode, parseBetDetails stores the insurances of the last one
        // read.
        return comboInsurances[mode] ?: emptyList()
    }

    fun getComboOddsMatchData(mode: BetType?): OddsMatchData? {
        // Holds the odds match of the last entry read for the mode; modes with no oddsMatch field
        // have no entry.
        return comboOddsMatchData[mode]
    }

    fun getComboProfitBoosts(mode: BetType): Collection<ProfitBoostData> {
        return comboProfitBoosts[mode]?.values ?: emptyList()
    }

    fun getSingleOddsMatchData(selectionId: String?): OddsMatchData? {
        return singleOddsMatchData[selectionId]
    }

    fun getSingleProfitBoost(singleSelectionId: String?): ProfitBoostData? {
        // Returns the first boost in response order; a single bet sent with no boosts maps to an
        // empty map and gives null.
        return singleProfitBoosts[singleSelectionId]?.values?.firstOrNull()
    }

    /**
     * True if more than one bet of the combination falls into the same combo prevention group.
     */
    fun isComboPrevented(combination: Collection<Bet2>): Boolean {
        // Ids are collected into a HashSet per group, so two bets with the same selection id count
        // once. Example: group {a,b,c} with combination a,b gives 2 and is prevented, while a,d
        // gives 1 and is not. Emptied groups never match.
        val ids = combination.map { it.selection.id }
        return comboPreventionData.any { group ->
            ids.filterTo(HashSet()) { group.contains(it) }.size > 1
        }
    }

    fun containsSelection(selectionId: String?): Boolean {
        // Keys come from parseSelections, where a selection without an id is stored under the
        // default empty id.
        return selectionsData.containsKey(selectionId)
    }

    /**
     * Value holder for one parsed selection; equality and hash cover all four fields, including
     * the nullable ones.
     */
    class Selection constructor(
        val id: String?,
        private val odds: Odds,
        private val displayOdds: String?,
        private val ewOdds: Odds?
    ) {
        override fun equals(obj: Any?): Boolean {
            if (this === obj) return true
            if (obj !is Selection) return false
            return id == obj.id &&
                    odds == obj.odds &&
                    displayOdds == obj.displayOdds &&
                    ewOdds == obj.ewOdds
        }

        override fun hashCode(): Int {
            var result = id?.hashCode() ?: 0
            result = 31 * result + odds.hashCode()
            result = 31 * result + (displayOdds?.hashCode() ?: 0)
            result = 31 * result + (ewOdds?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "SelectionData(id=$id, odds=$odds, displayOdds=$displayOdds, ewOdds=$ewOdds)"
        }
    }

    class BetTypeRequest @JvmOverloads constructor(
        val betTipId: String? = null,
        val prepackIds: List<String> = emptyList(),
        val types: Set<BetType2> = emptySet()
    ) {
        override fun equals(obj: Any?): Boolean {
            if (this === obj) return true
            if (obj !is BetTypeRequest) return false
            return betTipId == obj.betTipId &&
                    prepackIds == obj.prepackIds &&
                    types == obj.types
        }

        override fun hashCode(): Int {
            var result = betTipId?.hashCode() ?: 0
            result = 31 * result + prepackIds.hashCode()
            result = 31 * result + types.hashCode()
            return result
        }

        override fun toString(): String {
            return "BetTypeRequestData(" +
                    "betTipId=$betTipId, " +
                    "prepackIds=$prepackIds, " +
                    "types=$types)"
        }
    }

    /**
     * Two insurances are equal only when both id and templateId match, so the same id under
     * another template counts as different.
     */
    class Insurance constructor(val id: String, val templateId: String?) {
        override operator fun equals(obj: Any?): Boolean {
            if (this === obj) return true
            if (obj !is Insurance) return false
            return id == obj.id &&
                    templateId == obj.templateId
        }

        override fun hashCode(): Int {
            return 31 * id.hashCode() + (templateId?.hashCode() ?: 0)
        }

        override fun toString(): String {
            return "InsuranceData(id=$id, templateId=$templateId)"
        }
    }

    /**
     * One bet details entry from the response. equals compares the two modes by reference and
     * every other field by equals; hashCode mixes the same nine fields.
     */
    class BetTypeData constructor(
        val betPlacementMode: BetType,
        val systemType: BetType2?,
        private val maxStake: BetStake?,
        val totalOdds: Odds,
        val displayTotalOdds: String?,
        val selectionIds: List<String>,
        val freeBetIds: List<String>,
        private val profitBoosts: Map<String, ProfitBoostData>,
        private val insurances: List<Insurance>
    ) {

        override fun equals(obj: Any?): Boolean {
            if (this === obj) return true
            if (obj !is BetTypeData) return false
            return betPlacementMode === obj.betPlacementMode &&
                    systemType === obj.systemType &&
                    maxStake == obj.maxStake &&
                    totalOdds == obj.totalOdds &&
                    displayTotalOdds == obj.displayTotalOdds &&
                    selectionIds == obj.selectionIds &&
                    freeBetIds == obj.freeBetIds &&
                    profitBoosts == obj.profitBoosts &&
                    insurances == obj.insurances
        }

        override fun hashCode(): Int {
            var result = betPlacementMode.hashCode()
            result = 31 * result + (systemType?.hashCode() ?: 0)
            result = 31 * result + (maxStake?.hashCode() ?: 0)
            result = 31 * result + totalOdds.hashCode()
            result = 31 * result + (displayTotalOdds?.hashCode() ?: 0)
            result = 31 * result + selectionIds.hashCode()
            result = 31 * result + freeBetIds.hashCode()
            result = 31 * result + profitBoosts.hashCode()
            result = 31 * result + insurances.hashCode()
            return result
        }

        override fun toString(): String {
            return "BetTypeData(" +
                    "betPlacementMode=$betPlacementMode, " +
                    "systemType=$systemType, " +
                    "maxStake=$maxStake, " +
                    "totalOdds=$totalOdds, " +
                    "displayTotalOdds=$displayTotalOdds, " +
                    "selectionIds=$selectionIds, " +
                    "freeBetIds=$freeBetIds, " +
                    "profitBoosts=$profitBoosts, " +
                    "insurances=$insurances)"
        }
    }

    /**
     * Builds one JalvedorState3 per response body. The given revision is stored unchanged, and
     * oddsType picks which display-odds slot of each Odds is filled.
     */
    class JalvedorParser(
        context: ClientContext,
        private val revision: Int,
        private val oddsType: OddsFormatter.OddsFormat
    ) :
        ResultParser<JalvedorState3>(context, null) {
        /**
         * Each reader writes into the new state's private members, which this nested class can
         * reach. A number field with non-numeric text throws out of this method. A non-boolean
         * higherOddsDisabled value reads as false under Jackson's default.
         */
        override fun parseBody(parser: JsonParser): JalvedorState3 {
            val result = JalvedorState3(revision)
            JsonStreamParser.readFields(parser,
                field("nonCombinableSelectionGroups") { p: JsonParser -> parseComboPrevention(p, result) },
                field("betDetails") { p: JsonParser -> parseBetDetails(p, result) },
                field("selections") { p: JsonParser -> parseSelections(p, result) },
                field("selectionGroups") { p: JsonParser -> readSelectionGroups(p, result) },
                field("higherOddsDisabled") { p: JsonParser -> result.isHigherOddsDisabled = p.getValueAsBoolean() }
            )
            return result
        }

        private fun readSelectionGroups(parser: JsonParser, result: JalvedorState3) {
            while (parser.nextToken() != JsonToken.END_ARRAY) {
                // readValueAsTree consumes the whole element, so the next nextToken lands on the
                // following element or on the closing bracket.
                val tree: TreeNode = parser.readValueAsTree()
                result.mutableSelectionGroups.add(BetSelection(tree as JsonNode))
            }
        }

        fun parseSelections(parser: JsonParser, result: JalvedorState3) {
            while (parser.nextToken() != JsonToken.END_ARRAY) {
                // Defaults are used when a field is missing: an entry without id is stored under
                // the empty id, and one without odds gets odds 1 and display odds "1".
                var id: String? = ""
                var odds = BigDecimal.ONE
                var displayOdds: String? = odds.toString()
                var ewOdds: BigDecimal? = null
                JsonStreamParser.readFields(parser,
                    field("id") { parser: JsonParser -> id = parser.getText() },
                    field("odds") { parser: JsonParser -> odds = BigDecimal(parser.getText()) },
                    field("displayOdds") { parser: JsonParser -> displayOdds = parser.getText() },
                    field("eachWayOdds") { parser: JsonParser -> ewOdds = BigDecimal(parser.getText()) }
                )
                // The display text fills the third Odds argument only for the EU format and the
                // fourth only for UK; for any other format both are null.
                val data = Selection(
                    id,
                    Odds(
                        mContext,
                        odds,
                        if (oddsType == OddsFormatter.OddsFormat.EU) displayOdds else null,
                        if (oddsType == OddsFormatter.OddsFormat.UK) displayOdds else null
                    ),
                    displayOdds,
                    ewOdds?.let { Odds(mContext, it) }
                )
                // A repeated id replaces the earlier selection but keeps its first position in the
                // map.
                result.selectionsData.put(data.id, data)
            }
        }

        /**
         * Each array element is an object whose id is appended in order; duplicates are kept, and
         * elements without an id add nothing.
         */
        fun readIds(parser: JsonParser, ids: MutableList<String>) {
            while (parser.nextToken() != JsonToken.END_ARRAY) {
                JsonStreamParser.readFields(parser,
                    field("id") { parser: JsonParser ->
                        val id = parser.getText()
                        id?.let(ids::add)
                    })
            }
        }

        fun readInsurances(parser: JsonParser, result: MutableList<Insurance>) {
            // A JSON null for the whole field leaves the list empty. Inside the array, null
            // elements are skipped, and entries without an id are dropped, so [{"templateId":"t"}]
            // adds nothing.
            if (parser.currentToken() != JsonToken.VALUE_NULL) {
                while (parser.nextToken() != JsonToken.END_ARRAY) {
                    if (parser.currentToken() == JsonToken.VALUE_NULL) continue
                    var id: String? = null
                    var templateId: String? = null
                    JsonStreamParser.readFields(parser,
                        field("id") { p: JsonParser -> id = p.getText() },
                        field("templateId") { p: JsonParser ->
                            templateId = p.getText()
                        }
                    )
                    if (id != null) {
                        result.add(Insurance(id!!, templateId))
                    }
                }
            }
        }

        /**
         * Reads an array of boost objects into the map by id; a JSON null for the whole field
         * leaves the map empty.
         */
        fun readProfitBoostMap(parser: JsonParser, result: MutableMap<String, ProfitBoostData>) {
            if (parser.currentToken() != JsonToken.VALUE_NULL) {
                while (parser.nextToken() != JsonToken.END_ARRAY) {
                    var id: String? = null
                    val tags: MutableList<String> = ArrayList()
                    var templateId: String? = null
                    var oddsBoosted: String? = null
                    var percentageBoostValue: BigDecimal? = null
                    var trueOddsBoostedValue: BigDecimal? = null

                    // An entry whose current token is VALUE_NULL is not read, and the id check below
                    // drops it.
                    if (parser.currentToken() != JsonToken.VALUE_NULL) { // Do the data parsing only if properly filled
                        while (parser.nextToken() != JsonToken.END_OBJECT) {
                            val field = parser.getCurrentName()
                            // Moves from the field name to its value, so getText reads the value
                            // and skipChildren skips a whole object or array value.
                            parser.nextToken()
                            // id, templateId, percentage and trueOddsBoosted match the field name
                            // in any case, while displayOddsBoosted and tags must match exactly.
                            if ("id".equals(field, ignoreCase = true)) {
                                id = parser.getText()
                            } else if ("templateId".equals(field, ignoreCase = true)) {
                                templateId = parser.getText()
                            } else if ("percentage".equals(field, ignoreCase = true)) {
                                percentageBoostValue = BigDecimal(parser.getText())
                            } else if ("trueOddsBoosted".equals(field, ignoreCase = true)) {
                                trueOddsBoostedValue = BigDecimal(parser.getText())
                            } else if ("displayOddsBoosted" == field) {
                                oddsBoosted = parser.getText()
                            } else if ("tags" == field) {
                                while (parser.nextToken() != JsonToken.END_ARRAY) {
                                    tags.add(parser.getText())
                                }
                            } else {
                                parser.skipChildren()
                            }
                        }
                    }
                    // Only entries with both id and percentage are kept:
                    // {"id":"p1","percentage":"10"} is stored and {"id":"p2"} is dropped. A
                    // repeated id replaces the earlier boost.
                    if (id != null && percentageBoostValue != null) {
                        result.put(
                            id,
                            ProfitBoostData(
                                id,
                                templateId,
                                percentageBoostValue,
                                trueOddsBoostedValue,
                                oddsBoosted,
                                tags,
                                null,
                                null
                            )
                        )
                    }
                }
            }
        }

        fun parseBetDetails(parser: JsonParser, result: JalvedorState3) {
            while (parser.nextToken() != JsonToken.END_ARRAY) {
                var betType: BetType? = null
                var systemType: BetType2? = null
                var maxStake: BetStake? = null
                var totalOdds: BigDecimal? = null
                var displayTotalOdds: String? = null
                var oddsMatchData: OddsMatchData? = null
                val profitBoosts: MutableMap<String, ProfitBoostData> =
                    java.util.LinkedHashMap()
                val insurances: MutableList<Insurance> = java.util.ArrayList()
                val selectionIds: MutableList<String> = java.util.ArrayList()
                val freeBetIds: MutableList<String> = java.util.ArrayList()
                JsonStreamParser.readFields(parser,
                    field("type") { p: JsonParser -> betType = BetType.fromString(p.getText()) },
                    field("systemType") { p: JsonParser -> systemType = BetType2.fromString(p.getText()) },
                    field("maxStake") { p: JsonParser -> maxStake = BetStake(BigDecimal(p.getText()), false) },
                    field("oddsMatch") { p: JsonParser -> oddsMatchData = OddsMatchData.parse(p) },
                    field("profitBoosts") { p: JsonParser -> readProfitBoostMap(p, profitBoosts) },
                    field("insurance") { p: JsonParser -> readInsurances(p, insurances) },
                    field("selections") { p: JsonParser -> readIds(p, selectionIds) },
                    field("evdeNix") { p: JsonParser -> readIds(p, freeBetIds) },
                    field("totalOdds") { p: JsonParser -> totalOdds = BigDecimal(p.getText()) },
                    field("displayTotalOdds") { p: JsonParser ->
                        displayTotalOdds = p.getText()
                    }
                )
                // Entries without a type are skipped before anything is stored, so their boosts,
                // insurances and ids are lost.
                if (betType == null) continue
                // ACCA and SINGLE types override any systemType the server sent; the free bet
                // lookups rely on this.
                if (betType === BetType.ACCA) {
                    systemType = BetType2.ACCA
                } else if (betType === BetType.SINGLE) {
                    systemType = BetType2.SINGLE
                }

                result.betDetails.add(
                    BetTypeData(
                        betType!!,
                        systemType,
                        maxStake,
                        Odds(
                            mContext,
                            totalOdds,
                            if (oddsType == OddsFormatter.OddsFormat.EU) displayTotalOdds else null,
                            if (oddsType == OddsFormatter.OddsFormat.UK) displayTotalOdds else null
                        ),
                        displayTotalOdds,
                        selectionIds,
                        freeBetIds,
                        profitBoosts,
                        insurances,
                    )
                )

                // Copied to a local val so the captured var can be smart-cast in the checks below.
                val oddsMatch = oddsMatchData
                // A single bet with selections keys its boosts and odds match by its first
                // selection id; its insurances stay only in the BetTypeData. A single bet without
                // selections falls through to the mode-keyed maps under SINGLE.
                if (betType === BetType.SINGLE && selectionIds.isNotEmpty()) {
                    val selectionId = selectionIds[0]
                    result.singleProfitBoosts.put(selectionId, profitBoosts)
                    if (oddsMatch != null) {
                        result.singleOddsMatchData.put(selectionId, oddsMatch)
                    }
                    continue
                }
                // Later entries with the same type replace the earlier maps and lists here, while
                // betDetails keeps every entry and getBetDetails returns the first.
                result.comboProfitBoosts.put(betType!!, profitBoosts)
                result.comboInsurances.put(betType!!, insurances)
                if (oddsMatch != null) {
                    result.comboOddsMatchData.put(betType!!, oddsMatch)
                }
            }
        }

        fun parseComboPrevention(parser: JsonParser, result: JalvedorState3) {
            // Expects an array of string arrays; each inner array becomes one set, so repeated ids
            // collapse, and identical groups such as ["a","b"] and ["b","a"] are stored only once.
            while (parser.nextToken() != JsonToken.END_ARRAY) {
                val combo: MutableSet<String> = HashSet()
                while (parser.nextToken() != JsonToken.END_ARRAY) {
                    combo.add(parser.getValueAsString())
                }
                result.comboPreventionData.add(combo)
            }
        }

        /**
         * Wraps a lambda as a FieldReader for the given field name, so readFields can call it with
         * the parser at that field.
         */
        fun field(name: String, block: (JsonParser) -> Unit): JsonStreamParser.FieldReader {
            return object : JsonStreamParser.FieldReader(name) {
                override fun readValue(parser: JsonParser) {
                    block(parser)
                }
            }
        }
    }


    companion object {
        /**
         * Returns true when potentialCombo should be dropped from the current bet's prevented ids.
         * Inside a group of more than one id, this is the case for the bet's own id and for any id
         * whose bet is missing or not picked. Example: with group {a,b}, current a and b picked, a
         * is dropped and b is kept.
         */
        private fun isComboAllowed(
            combo: Set<String>,
            currentId: String,
            jalvedor: JalveDor,
            potentialCombo: String
        ): Boolean {
            // a bet doesn't prevent combos with itself
            if (combo.size > 1 && currentId == potentialCombo) {
                return true
            }
            val bet = jalvedor.getSelectionById(potentialCombo)
            return !(bet != null && bet.isPicked)
        }
    }
}
