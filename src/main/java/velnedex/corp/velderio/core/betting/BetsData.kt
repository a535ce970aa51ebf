/*
 * Reads one bet recommendation object from a streaming JSON parser and builds a BetsData from it.
 * The companion's parse starts from local defaults, overwrites them as known fields arrive, and
 * constructs the object once all fields are read. The events list is left empty here; the caller
 * that also reads the events array assigns it afterwards.
 */
package velnedex.corp.velderio.core.betting

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.bean.Event
import velnedex.corp.velderio.core.bean.Selection
import velnedex.corp.velderio.core.data.Odds
import java.io.IOException
import java.math.BigDecimal
import app.json.JsonStreamParser

class BetsData(
    val betType: BetType2?,
    val betsCount: Int,
    val selectionIds: List<String>,
    val displayOdds: Odds?,
) {
    var events: List<Event> = mutableListOf()

    companion object BetsDataParser {
        @Throws(IOException::class)
        fun parse(clientContext: ClientContext, jsonParser: JsonParser): BetsData {
            var betType: BetType2? = null
            var count = 0
            val selections = mutableListOf<String>()
            var displayOdds: Selection.DisplayOdds? = null
            JsonStreamParser.forEachField(jsonParser) { name, parser ->
                when (name) {
                    "betType" -> {
                        // When no entry's mTypeName matches the text (ignoring case), betType
                        // stays null.
                        betType = BetType2.entries.find {
                            it.mTypeName.equals(parser.getValueAsString(""), ignoreCase = true)
                        }
                    }

                    "betsCount" -> count = parser.getValueAsInt(0)
                    "selections" -> {
                        // Each array element is read as a string, and elements with no string
                        // value become an empty string.
                        while (parser.nextToken() != JsonToken.END_ARRAY) {
                            selections.add(parser.getValueAsString(""))
                        }

                    }

                    "displayOdds" -> displayOdds = Selection.DisplayOdds.parse(parser)
                    else -> return@forEachField false
                }
                return@forEachField true

            }
            // Odds is built only when a displayOdds field was present; otherwise displayOdds on
            // the result is null.
            return BetsData(
                betType,
                count,
                selections,
                displayOdds?.let { Odds(clientContext, BigDecimal(it.decimal), it) }
            )
        }

    }
}
