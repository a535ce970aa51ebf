/*
 * Reads a recommendations response holding arrays of bets, widgets and events, and reduces it to
 * one bet with its events plus one widget. Events are collected separately and attached to the bet
 * only after every field is read. Because of that, it does not matter whether events come before
 * or after bets in the JSON.
 */
package velnedex.corp.velderio.core.betting

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.bean.Event
import java.io.IOException
import app.json.JsonStreamParser

data class SummaryRecommendationsData(
    val betsData: BetsData?,
    val widgetData: UpsellWidgetData?,
) {
    companion object SummaryRecommendationsDataParser {
        @JvmStatic
        @Throws(IOException::class)
        fun parse(clientContext: ClientContext, jsonParser: JsonParser): SummaryRecommendationsData {
            val events = mutableListOf<Event>()

            var widgetData: UpsellWidgetData? = null
            var betsData: BetsData? = null
            JsonStreamParser.forEachField(jsonParser) { name, parser ->
                when (name) {
                    "bets" -> {
                        val bets = mutableListOf<BetsData>()
                        // Every element is parsed even though only the first is kept, which walks
                        // the parser through the whole array to END_ARRAY before the next field.
                        // An empty array leaves betsData null.
                        while (parser.nextToken() != JsonToken.END_ARRAY) {
                            bets.add(BetsData.parse(clientContext, parser))
                        }
                        betsData = bets.firstOrNull()
                    }

                    "widgets" -> {
                        val widgets = mutableListOf<UpsellWidgetData>()
                        while (parser.nextToken() != JsonToken.END_ARRAY) {
                            // As with bets, every widget is read and only the first is kept.
                            widgets.add(UpsellWidgetData.parse(clientContext, parser))
                        }
                        widgetData = widgets.firstOrNull()
                    }

                    "events" -> {
                        // A repeated events field appends to the same list rather than replacing
                        // it.
                        while (parser.nextToken() != JsonToken.END_ARRAY) {
                            events.add(
                                Event.parse(
                                    clientContext,
                                    parser
                                )
                            )
                        }
                    }

                    else -> return@forEachField false
                }
                return@forEachField true
            }
            // When there are no bets, the parsed events are dropped.
            betsData?.events = events
            return SummaryRecommendationsData(betsData, widgetData)
        }
    }
}
