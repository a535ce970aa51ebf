/*
 * Holds one promotion card for the bet placement summary and reads it from a streaming JSON
 * parser. The companion's parse walks the fields of the current object through
 * JsonStreamParser.forEachField and keeps the seven known string fields in local variables. It
 * builds the data class only after the whole object has been read.
 */
package velnedex.corp.velderio.core.betting

import app.json.JsonStreamParser
import com.fasterxml.jackson.core.JsonParser
import velnedex.corp.velderio.core.ClientContext
import java.io.IOException

/**
 * A promotion card shown on the bet placement summary: colours, icon and texts, and the action its
 * button triggers.
 */
data class UpsellWidgetData(
    val id: String,
    val backgroundColor: String,
    val iconUrl: String,
    val title: String,
    val subtitle: String,
    val buttonText: String,
    val buttonAction: String,
) {
    companion object UpsellWidgetDataParser {
        /**
         * Reads one widget object; fields that are absent stay empty strings, unknown fields are
         * skipped.
         */
        @JvmStatic
        @Throws(IOException::class)
        fun parse(clientContext: ClientContext, jsonParser: JsonParser): UpsellWidgetData {
            var id = ""
            var backgroundColor = ""
            var iconUrl = ""
            var title = ""
            var subtitle = ""
            var buttonText = ""
            var buttonAction = ""
            // getValueAsString("") also turns a JSON null or a non-scalar value into an empty
            // string, so no field is ever null.
            JsonStreamParser.forEachField(jsonParser) { name, parser ->
                when (name) {
                    "id" -> id = parser.getValueAsString("")
                    "backgroundColor" -> backgroundColor = parser.getValueAsString("")
                    "iconUrl" -> iconUrl = parser.getValueAsString("")
                    "title" -> title = parser.getValueAsString("")
                    "subtitle" -> subtitle = parser.getValueAsString("")
                    "buttonText" -> buttonText = parser.getValueAsString("")
                    "buttonAction" -> buttonAction = parser.getValueAsString("")
                    else -> return@forEachField false
                }
                // Each recognised key returns true after its value is read; only the else branch
                // returns false.
                return@forEachField true
            }
            // The widget is built after the loop, so when a key repeats, its last value wins.
            return UpsellWidgetData(id, backgroundColor, iconUrl, title, subtitle, buttonText, buttonAction)
        }
    }
}
