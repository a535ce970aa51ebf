/*
 * Holds one priced group of selection ids, built either from explicit values or from a Jackson
 * JSON node. It also carries odds-trend and restriction state that lives only on the instance and
 * is excluded from Java serialization. The companion functions find a group within a collection by
 * a single id or by an exact set of ids.
 */
package velnedex.corp.velderio.core.bean

import com.fasterxml.jackson.databind.JsonNode
import velnedex.corp.velderio.core.betting.BetRestriction
import velnedex.corp.velderio.core.betting.OddsTracker
import java.math.BigDecimal
import kotlin.jvm.Transient

class BetSelection(val id: Int, val selections: List<String>, val odds: BigDecimal?, val displayOdds: String?, val status: String?) {

    /**
     * A missing "id" becomes 0, missing optional fields become null, and the odds are parsed from
     * the node's text into a BigDecimal.
     */
    constructor(jsonObject: JsonNode) : this(
        jsonObject["id"]?.asInt() ?: 0,
        jsonObject["selections"].map { it.asText() },
        jsonObject["odds"]?.let { BigDecimal(it.asText()) },
        jsonObject["displayOdds"]?.asText(),
        jsonObject["status"]?.asText()
    )

    @Transient var oddsTrend = OddsTracker.OddsTrend.NONE
    @Transient val betMessages = HashSet<BetRestriction<*>>()

    /**
     * The backing HashSet has no defined order, so with several restrictions the one returned is
     * not predictable.
     */
    val firstBetMessage: BetRestriction<*>?
        get() = betMessages.firstOrNull()

    companion object {
        fun findBySelectionId(selectionGroups: Collection<BetSelection>, selectionId: String) =
            selectionGroups.firstOrNull { it.selections.contains(selectionId) }

        // Matches on set equality, so order and duplicates are ignored: ["a","b","a"] matches
        // ["b","a"].
        fun findBySelectionIds(selectionGroups: Collection<BetSelection>, selectionIds: Collection<String>) =
                selectionGroups.firstOrNull { it.selections.toSet() == selectionIds.toSet() }
    }
}
