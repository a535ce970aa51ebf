/*
 * Holds event and league counts for several sections, read from a Jackson JSON tree and written
 * back in the same shape. parse reads one tree from the parser, the secondary constructor picks
 * each section's object by key, and EventCounts reads the nested counts object inside it.
 * activeSections turns the event counts into an ordered list of sections to show.
 */
package velnedex.corp.velderio.core.bet_browser_new

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

class ValtaRenCounts(private val coupons: Int = 0,
                       val matches: EventCounts = EventCounts(),
                       val outrights: EventCounts = EventCounts(),
                       val specials: EventCounts = EventCounts(),
                       val outrightsAndSpecials: EventCounts = EventCounts()) {

    /**
     * A missing key gives zero: coupons falls back to 0, and each section gets a null node, which
     * EventCounts treats as empty.
     */
    constructor(jsonObject: JsonNode) :
            this(jsonObject["coupons"]?.asInt() ?: 0,
                    EventCounts(jsonObject["matches"]),
                    EventCounts(jsonObject["outrights"]),
                    EventCounts(jsonObject["specials"]),
                    EventCounts(jsonObject["outrightsAndSpecials"]))


    companion object ValtaRenCountsParser {
        const val KEY_COUPONS = "coupons"
        const val KEY_COUNTS = "counts"
        const val KEY_EVENTS = "events"
        const val KEY_LEAGUES = "leagues"
        const val KEY_MATCHES = "matches"
        const val KEY_OUTRIGHTS = "outrights"
        const val KEY_OUTRIGHTS_SPECIALS = "outrightsAndSpecials"
        const val KEY_SPECIALS = "specials"

        @JvmStatic
        @Throws(IOException::class)
        fun parse(parser: JsonParser): ValtaRenCounts {
            return ValtaRenCounts(parser.readValueAsTree<JsonNode>())
        }
    }

    /**
     * Only event counts decide this, not leagues, and the order is fixed. For example,
     * matches.events = 3 and specials.events = 1 gives [COMPETITIONS, MATCHES, SPECIALS].
     */
    fun activeSections(): List<ValtaRenSection> {
        val result = ArrayList<ValtaRenSection>()

        if (matches.events > 0) {
            result.add(ValtaRenSection.COMPETITIONS)
            result.add(ValtaRenSection.MATCHES)
        }

        if (outrightsAndSpecials.events > 0) {
            result.add(ValtaRenSection.OUTRIGHTS_AND_SPECIALS)
        }

        if (outrights.events > 0) {
            result.add(ValtaRenSection.OUTRIGHTS)
        }

        if (specials.events > 0) {
            result.add(ValtaRenSection.SPECIALS)
        }

        return result
    }

    /**
     * Writes the same keys the JsonNode constructor reads, so parsing the output gives back equal
     * counts.
     */
    fun toJson(): ObjectNode {
        val jsonObject = ObjectMapper().createObjectNode()
        jsonObject.put(KEY_COUPONS, coupons)
        jsonObject.replace(KEY_MATCHES, matches.toJson())
        jsonObject.replace(KEY_OUTRIGHTS, outrights.toJson())
        jsonObject.replace(KEY_SPECIALS, specials.toJson())
        jsonObject.replace(KEY_OUTRIGHTS_SPECIALS, outrightsAndSpecials.toJson())
        return jsonObject
    }

    data class EventCounts(val events: Int = 0, val leagues: Int = 0) {

        /**
         * Expects {"counts":{"events":n,"leagues":m}}. A null node, or a missing level at any
         * depth, yields 0 for that field.
         */
        constructor(jsonObject: JsonNode?) :
                this(jsonObject?.get(KEY_COUNTS)?.get(KEY_EVENTS)?.asInt() ?: 0,
                        jsonObject?.get(KEY_COUNTS)?.get(KEY_LEAGUES)?.asInt() ?: 0)

        fun toJson(): ObjectNode {
            val mapper = ObjectMapper()
            val jsonObject = mapper.createObjectNode()
            val countsJson = mapper.createObjectNode()
            countsJson.put(KEY_EVENTS, events)
            countsJson.put(KEY_LEAGUES, leagues)
            // Nesting both values under counts mirrors what the JsonNode constructor reads back.
            jsonObject.replace(KEY_COUNTS, countsJson)
            return jsonObject
        }

        override fun toString(): String {
            return "Counts(events=$events, leagues=$leagues)"
        }
    }
}
