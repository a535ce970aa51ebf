/*
 * Walks one JSON object on a Jackson streaming parser and keeps the bet count and the selection
 * and event ids; every other field is skipped along with any nested children.
 */
package velnedex.corp.velderio.core.bean

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken
import velnedex.corp.velderio.core.ClientContext
import java.io.IOException

class BetSummary @Throws(IOException::class) constructor(clientContext: ClientContext, jacksonParser: JsonParser) {
    var betCount = 0
        private set
    var selectionId: String? = null
        private set
    var eventId: String? = null
        private set

    init {
        var curToken = jacksonParser.nextToken()
        // The loop ends at the object's closing brace or at the end of input; if betCount is
        // absent or cannot be converted, it stays 0.
        while (curToken != JsonToken.END_OBJECT && curToken != null) {
            val fieldName = jacksonParser.getCurrentName()
            jacksonParser.nextToken() // move to next token
            when (fieldName) {
                "betCount" -> betCount = jacksonParser.getValueAsInt()
                "selectionId" -> selectionId = jacksonParser.valueAsString
                "eventId" -> eventId = jacksonParser.valueAsString
                else -> jacksonParser.skipChildren()
            }
            curToken = jacksonParser.nextToken()
        }
    }
}
