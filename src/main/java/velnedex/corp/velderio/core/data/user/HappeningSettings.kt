/*
 * Keeps per-sport default happening lists in a "defaultHappenings" JSON array and mirrors each
 * entry that has a sportId with a HappeningNode. An instance is built either from JSON or from a
 * SportType-to-happenings map, which toHappeningEntries and createSettingsJson turn into that
 * JSON. mergeHappenings copies an instance into a new one and then, sport by sport, overwrites a
 * matching node's happenings or appends a new entry.
 */
package velnedex.corp.velderio.core.data.user

import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.databind.node.ArrayNode
import com.fasterxml.jackson.databind.node.ObjectNode
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.StringUtils
import velnedex.corp.velderio.core.data.SportType
import velnedex.corp.velderio.core.live_alerts.AlertsSubscriptions
import velnedex.corp.velderio.core.live_alerts.LiveAlertsHelper

class HappeningSettings : UserDataStore {

    /**
     * Equality and hash cover all three fields, and the happenings lists are compared in order.
     */
    class HappeningEntry(val sportId: String, val sportCategoryId: String, val happenings: List<String>) {

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is HappeningEntry) return false

            if (sportId != other.sportId) return false
            if (sportCategoryId != other.sportCategoryId) return false
            if (happenings != other.happenings) return false

            return true
        }

        override fun hashCode(): Int {
            var result = sportId.hashCode()
            result = 31 * result + sportCategoryId.hashCode()
            result = 31 * result + happenings.hashCode()
            return result
        }

        override fun toString(): String {
            return "Happening(sportId=$sportId, sportCategoryId=$sportCategoryId, happenings=$happenings)"
        }
    }

    /**
     * Lookups read this list rather than the JSON array, so appendHappening adds to both.
     */
    private val happeningNodes = mutableListOf<HappeningNode>()

    constructor(context: ClientContext, json: ObjectNode) : super(context, json) {
        // A missing or non-array value leaves the list empty. Each element must be a JSON object
        // or the cast throws, and elements without "sportId" stay in the JSON but are not wrapped.
        val nodes = getNode("defaultHappenings")
        if (nodes is ArrayNode) {
            for (node in nodes) {
                val nodeObject = node as ObjectNode
                val happeningNode = HappeningNode(nodeObject)
                if (happeningNode.sportId() != null) {
                    happeningNodes.add(happeningNode)
                }
            }
        }
    }

    /**
     * Each map key becomes one array entry, for example SOCCER gets sportCategoryId "SBTC1_1",
     * before the JSON constructor reads it back.
     */
    constructor(
        context: ClientContext,
        defaultHappenings: Map<SportType, List<AlertsSubscriptions.Happening>>
    ) : this(context, createSettingsJson(toHappeningEntries(defaultHappenings)))

    /**
     * Returns the first match or null, so with duplicate sport ids only the earliest is found.
     */
    fun findHappeningNode(sportId: String): HappeningNode? = happeningNodes.find { it.sportId() == sportId }

    fun appendHappening(json: ObjectNode) {
        // The tree must already hold a "defaultHappenings" array; the same ObjectNode goes into
        // both the array and the list.
        val defaultHappeningsNode = getNode("defaultHappenings") as ArrayNode
        defaultHappeningsNode.add(json)
        happeningNodes.add(HappeningNode(json))
    }

    class HappeningNode(private val originalJson: ObjectNode) {
        fun json(): ObjectNode = originalJson

        fun sportId(): String? {
            val node = originalJson["sportId"]
            if (node != null) return node.asText()
            return null
        }

        fun sportCategoryId(): String? {
            val node = originalJson["sportCategoryId"]
            if (node != null) return node.asText()
            return null
        }

        fun happenings(): List<String> {
            val dest = mutableListOf<String>()
            val node = originalJson["happenings"]
            // Requires a "happenings" array; a missing key or another node type makes the cast
            // throw.
            for (hapNode in node as ArrayNode) {
                dest += hapNode.asText()
            }
            return dest
        }

        // Replaces the stored happenings with the given list.
        fun addHappenings(happenings: List<String>) {
            // Edits the wrapped ObjectNode in place, so the change shows wherever that object is
            // referenced.
            val arrayNode = ObjectMapper().createArrayNode()
            happenings.forEach { arrayNode.add(it) }
            originalJson.replace("happenings", arrayNode)
        }
    }

    companion object {
        private val objectMapper = ObjectMapper()

        fun getObjectMapper(): ObjectMapper = objectMapper

        fun happeningToJson(happening: HappeningEntry): ObjectNode {
            val json = getObjectMapper().createObjectNode()
            json.put("sportId", happening.sportId)
            // The category key is written only when StringUtils.isEmpty is false for it, so
            // sportCategoryId() may later return null.
            if (!StringUtils.isEmpty(happening.sportCategoryId)) json.put("sportCategoryId", happening.sportCategoryId)
            val array = getObjectMapper().createArrayNode()
            happening.happenings.forEach { array.add(it) }
            json.replace("happenings", array)
            return json
        }

        fun createSettingsJson(defaultHappenings: List<HappeningEntry>): ObjectNode {
            val json = getObjectMapper().createObjectNode()
            val array = getObjectMapper().createArrayNode()
            defaultHappenings.forEach { array.add(happeningToJson(it)) }
            json.replace("defaultHappenings", array)
            return json
        }

        fun toHappeningEntries(happeningsMap: Map<SportType, List<AlertsSubscriptions.Happening>>): List<HappeningEntry> {
            val entries = mutableListOf<HappeningEntry>()
            // Sports outside the seven listed types get an empty category id.
            for ((key, value) in happeningsMap) {
                val sportCategory = when (key) {
                    SportType.SOCCER -> "SBTC1_1"
                    SportType.TENNIS -> "SBTC1_6"
                    SportType.HOCKEY -> "SBTC1_8"
                    SportType.BASKETBALL -> "SBTC1_2"
                    SportType.CRICKET -> "SBTC1_59"
                    SportType.HORSE_RACING -> "SBTC1_61"
                    SportType.AMERICAN_FOOTBALL -> "SBTC1_3"
                    else -> ""
                }
                entries += HappeningEntry(key.sportId, sportCategory, LiveAlertsHelper.selectedHappeningTexts(value))
            }
            return entries
        }

        fun mergeHappenings(
            settings: HappeningSettings,
            happeningsMap: Map<SportType, List<AlertsSubscriptions.Happening>>
        ): HappeningSettings {
            // Works on deep copies, so the result shares no JSON with the input. The array is
            // rebuilt from happeningNodes, which drops entries that lacked a sportId.
            val json = settings.getTreeNode().deepCopy()
            val defaultHappeningsNode = getObjectMapper().createArrayNode()
            settings.happeningNodes.forEach { defaultHappeningsNode.add(it.json().deepCopy()) }
            json.replace("defaultHappenings", defaultHappeningsNode)
            val result = HappeningSettings(settings.clientContext, json)
            // For a sport already present, only its happenings are replaced and its stored
            // category is kept; a new sport is appended.
            toHappeningEntries(happeningsMap).forEach { entry ->
                val node = result.findHappeningNode(entry.sportId)
                if (node != null) {
                    node.addHappenings(entry.happenings)
                } else {
                    result.appendHappening(happeningToJson(entry))
                }
            }
            return result
        }
    }
}
