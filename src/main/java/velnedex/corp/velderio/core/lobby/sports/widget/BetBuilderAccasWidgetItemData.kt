/*
 * Models a lobby widget of bet builder accumulators, built from a JSON body whose "widgets" array
 * supplies its id, name, icon URL, acca ids and events. SportsWidgetsParser walks the token stream
 * and constructs the widget from what it gathered. buildSelectionItems matches each acca id
 * against the accas each event carries and turns matches into list items. isAvailable reuses it
 * with a callback that does nothing, so availability also needs at least one buildable item.
 */
package velnedex.corp.velderio.core.lobby.sports.widget

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.bean.Event
import velnedex.corp.velderio.core.data.BaseListItem
import velnedex.corp.velderio.core.data.SevBetBuilderSelectionItemData
import velnedex.corp.velderio.core.data.parser.HeaderResultParser
import velnedex.corp.velderio.core.single_event.data.list.SingleEventListBuilder
import app.json.JsonStreamParser
import java.io.IOException
import java.io.Serializable

/**
 * The parent receives the event ids derived from the events list, in the same order, alongside the
 * events themselves.
 */
class BetBuilderAccasWidgetItemData(id: String, name: String, iconUrl: String?, events: List<Event>, private val accas: List<String>) : LobbyWidget(id, name, iconUrl, events, events.map { it.id }), Serializable {

    override fun getWidgetType(): LobbyWidget.WidgetType = LobbyWidget.WidgetType.BET_BUILDER_ACCAS

    // Left empty, so the events given at construction are kept as they are.
    override fun refreshEvents(clientContext: ClientContext?) {}

    override fun isAvailable(clientContext: ClientContext): Boolean {
        // Building the full item list just to test emptiness means every acca and event pair is
        // scanned on each availability check.
        return super.isAvailable(clientContext) && !buildSelectionItems(NoOpBetBuilderSelectionCallback()).isEmpty()
    }

    // Results are grouped by acca id in the order of accas, then by event order: for accas
    // ["a","b"] and two events that both carry "a", both "a" items come before any "b" item. An
    // event gives at most one item per id, since firstOrNull stops at the first match.
    fun buildSelectionItems(callback: SevBetBuilderSelectionItemData.SelectionCallback): List<BaseListItem> {
        val resultList: MutableList<BaseListItem> = ArrayList()
        for (accaId in accas) {
            for (event in events) {
                // Accas holding more than maxSelectionsOnCard selections are passed over, so with
                // the limit of 4 an acca of five selections yields no item; events without
                // getJalvedor() data are passed over through the safe calls.
                event.getJalvedor()?.copyAccas()?.firstOrNull { b -> b.id == accaId && b.selections.size <= maxSelectionsOnCard }
                    ?.let { acca ->
                        SingleEventListBuilder.createBetBuilderItem(
                            event, null, acca,
                            callback, lastItem = false, isMoreView = false, isSpecial = false
                        )?.let {
                            resultList.add(it)
                        }
                    }
            }
        }
        return resultList
    }

    // Relies on the interface's default implementations
    class NoOpBetBuilderSelectionCallback : SevBetBuilderSelectionItemData.SelectionCallback

    class SportsWidgetsParser(context: ClientContext, listener: JsonStreamParser.ParseListener?) : HeaderResultParser<BetBuilderAccasWidgetItemData>(context, listener) {

        @Throws(IOException::class)
        override fun parseBody(parser: JsonParser?): BetBuilderAccasWidgetItemData {
            val events: MutableList<Event> = ArrayList()
            val accas: MutableList<String> = ArrayList()
            // Missing keys leave these as empty strings; with several widgets in the array, each
            // widget's id, name and iconUrl overwrite the previous ones, while accas and events
            // from all widgets collect into the same lists.
            var id = ""
            var iconUrl = ""
            var name = ""
            if (parser != null) {
                var token = parser.nextToken()
                while (token != null) {
                    if (token == JsonToken.FIELD_NAME) {
                        val fieldName = parser.currentName
                        // Moves to the field's value so the checks below see the value token
                        // rather than the name.
                        parser.nextToken()
                        if (fieldName == "widgets") {
                            if (parser.currentToken == JsonToken.VALUE_NULL) {
                                parser.skipChildren()
                            } else {
                                while (true) {
                                    // Each pass reads either the start of the next widget object
                                    // or the closing bracket of the array.
                                    if (parser.nextToken() == JsonToken.END_ARRAY) {
                                        break
                                    }
                                    while (parser.nextToken() != JsonToken.END_OBJECT) {
                                        if (parser.currentToken == JsonToken.FIELD_NAME) {
                                            val key = parser.currentName
                                            // For scalar values the skipChildren below does
                                            // nothing, while objects and arrays under unknown keys
                                            // are skipped whole so a nested END_OBJECT cannot end
                                            // the widget loop early.
                                            parser.nextToken()
                                            when (key) {
                                                "id" -> id = parser.valueAsString
                                                "name" -> name = parser.valueAsString
                                                "iconUrl" -> iconUrl = parser.valueAsString
                                                "accas" -> {
                                                    if (parser.currentToken == JsonToken.START_ARRAY) {
                                                        while (parser.nextToken() != JsonToken.END_ARRAY) {
                                                            accas.add(parser.valueAsString)
                                                        }
                                                    } else {
                                                        parser.skipChildren()
                                                    }
                                                }

                                                "events" -> {
                                                    if (parser.currentToken == JsonToken.START_ARRAY) {
                                                        while (parser.nextToken() != JsonToken.END_ARRAY) {
                                                            events.add(Event.parse(mContext, parser))
                                                        }
                                                    } else {
                                                        parser.skipChildren()
                                                    }
                                                }

                                                else -> parser.skipChildren()
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            parser.skipChildren()
                        }
                    }
                    token = parser.nextToken()
                }
            }
            return BetBuilderAccasWidgetItemData(id, name, iconUrl, events, accas)
        }
    }

    // Inclusive upper bound on the selections an acca may hold to appear on a card.
    private val maxSelectionsOnCard: Int = 4

}
