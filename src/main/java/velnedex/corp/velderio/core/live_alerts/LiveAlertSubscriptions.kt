/*
 * Converts live alert subscriptions between a JSON array grouped by sport and a map from sport id
 * to subscription lists. SubscriptionsParser walks the top-level object, passes the "sports" value
 * to parseSubscriptions and skips every other field. serializeSubscriptions writes a map back in
 * the same per-sport shape: sportId, categoryId and an events array whose items hold an event
 * object and a happenings array. The parsed map lands in the subscriptions field, which stays an
 * empty HashMap when the body has no "sports" key.
 */
package velnedex.corp.velderio.core.live_alerts

import com.fasterxml.jackson.core.JsonFactory
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken
import com.fasterxml.jackson.core.TreeNode
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.databind.node.ArrayNode
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.bean.Event
import velnedex.corp.velderio.core.bean.scoreboard.Scoreboard
import velnedex.corp.velderio.core.data.SportType
import velnedex.corp.velderio.core.data.parser.ResultParser
import java.io.IOException
import app.json.JsonStreamParser.ParseListener

class LiveAlertSubscriptions {
    /**
     * Keyed by sport id; replaced as a whole by parseBody, never merged.
     */
    var subscriptions: Map<String, List<AlertsSubscriptions.Subscription>> = HashMap()

    class SubscriptionsParser(context: ClientContext, listener: ParseListener?) :
        ResultParser<LiveAlertSubscriptions?>(context, listener) {
        @Throws(IOException::class)
        override fun parseBody(parser: JsonParser): LiveAlertSubscriptions {
            val liveAlerts = LiveAlertSubscriptions()
            // Each pass reads a field name, steps onto its value, consumes that value, then reads
            // the next name. END_OBJECT or a null token (end of input) ends the loop.
            var token = parser.nextToken()
            while (token != JsonToken.END_OBJECT && token != null) {
                val key = parser.currentName()
                // Moves onto the value, so parseSubscriptions starts at the array's START_ARRAY
                // and skipChildren starts at the value's first token.
                parser.nextToken()
                if ("sports" == key) {
                    liveAlerts.subscriptions = parseSubscriptions(parser, mContext)
                } else {
                    // Skips a whole nested object or array; for a scalar value it does nothing,
                    // since that token was already consumed.
                    parser.skipChildren()
                }
                token = parser.nextToken()
            }
            return liveAlerts
        }
    }

    companion object {
        /**
         * Sports whose list is empty are left out of the output entirely. categoryId comes from
         * the first subscription only: subscriptions with categories "5" then "7" give
         * "categoryId":"5".
         */
        fun serializeSubscriptions(sportSubscriptions: Map<String, List<AlertsSubscriptions.Subscription>>): String {
            val mapper = ObjectMapper()
            val sports = mapper.createArrayNode()
            for ((sportId, subscriptionList) in sportSubscriptions) {
                if (subscriptionList.isNotEmpty()) {
                    val sport = mapper.createObjectNode()
                    sport.put("sportId", sportId)
                    sport.put("categoryId", subscriptionList.first().eventInfo.categoryId)

                    val events = mapper.createArrayNode()
                    for (event in subscriptionList) {
                        val evt = mapper.createObjectNode()
                        val eventDet = mapper.createObjectNode()
                        eventDet.put("id", event.eventInfo.id)
                        eventDet.put("name", event.eventInfo.name)

                        val happenings = mapper.createArrayNode()
                        for (happeningCode in event.happenings) {
                            happenings.add(happeningCode)
                        }

                        evt.replace("event", eventDet)
                        evt.replace("happenings", happenings)

                        events.add(evt)
                    }

                    sport.replace("events", events)

                    sports.add(sport)
                }
            }

            // Returns the compact JSON text of the top-level array.
            return sports.toString()
        }

        @Throws(IOException::class)
        fun parseSubscriptions(parser: JsonParser, context: ClientContext): Map<String, List<AlertsSubscriptions.Subscription>> {
            val subscriptions = HashMap<String, List<AlertsSubscriptions.Subscription>>()
            while (parser.nextToken() !== JsonToken.END_ARRAY) {
                val sportNode = parser.readValueAsTree<TreeNode>() as JsonNode
                val subscriptionList: MutableList<AlertsSubscriptions.Subscription> = ArrayList()
                // Every field is required: a missing sportId, categoryId, events, happenings or
                // event yields null, and the following call or cast throws.
                val sportId = sportNode["sportId"].asText()
                val categoryId = sportNode["categoryId"].asText()

                val events = sportNode["events"] as ArrayNode
                for (eventNode in events) {
                    val happenings: MutableList<String> = ArrayList()
                    val happeningsNode = eventNode["happenings"] as ArrayNode
                    for (happeningNode in happeningsNode) {
                        happenings.add(happeningNode.asText())
                    }

                    val id = eventNode["event"]["id"].asText()
                    val name = eventNode["event"]["name"].asText()
                    // Event.parse reads from a streaming parser, so the event subtree is turned
                    // back into text and parsed again; nextToken first moves the new parser onto
                    // its START_OBJECT.
                    val eventParser: JsonParser = JsonFactory(ObjectMapper()).createParser(
                        eventNode["event"].toString()
                    )
                    eventParser.nextToken()
                    val event = Event.parse(context, eventParser)
                    // Sport, the live-alert flag and the scoreboard are set after parsing, from
                    // the sport-level id and the event's "scoreboard" node.
                    event.setSport(SportType.fromSportId(sportId))
                    event.setLiveAlertsEvent(true)
                    event.setScoreboard(Scoreboard.create(eventNode["event"]["scoreboard"], true))
                    var coverage = event.alertsInfo.coverage
                    // An event without coverage is treated as FULL coverage.
                    if (coverage == null) coverage = AlertsSubscriptions.Coverage.FULL

                    val eventInfo = AlertsSubscriptions.EventAlertRequest(id, sportId, name, categoryId, coverage, event)
                    val subscription = AlertsSubscriptions.Subscription(eventInfo, happenings)
                    subscriptionList.add(subscription)
                }
                // A sportId that appears twice keeps only the list from its last element.
                subscriptions[sportId] = subscriptionList
            }
            return subscriptions
        }
    }
}
