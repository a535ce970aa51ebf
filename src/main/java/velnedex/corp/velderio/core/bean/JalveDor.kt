/*
 * Parses one JSON object from a Jackson streaming parser into an id, feed, state, display odds, a
 * list of selections and an Odds value built from totalOdds. Each element of the selections array
 * goes to the nested selection constructor. That constructor reads its own object through the
 * closing brace, so the outer loop resumes on the next field name.
 */
package velnedex.corp.velderio.core.bean

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.data.Odds
import java.io.IOException
import java.math.BigDecimal

class JalveDor @Throws(IOException::class) constructor(clientContext: ClientContext, jacksonParser: JsonParser) {
    var feed: String? = null
        private set
    /**
     * Keeps the array order, and repeated ids are kept too.
     */
    var selections = ArrayList<JalveDorSelection>()
        private set
    private var state: String? = null
    private var displayTotalOdds: String? = null
    var id: String? = null
        private set
    /**
     * Stays null when totalOdds is absent.
     */
    var odds: Odds? = null
        private set

    init {
        var curToken = jacksonParser.nextToken()
        while (curToken != JsonToken.END_OBJECT && curToken != null) {
            val fieldName = jacksonParser.getCurrentName()
            jacksonParser.nextToken() // move to next token
            // Inside selections, each nextToken lands on an element's opening brace until the
            // array closes. totalOdds is read as text, so text that BigDecimal cannot parse throws
            // NumberFormatException out of this constructor.
            when (fieldName) {
                "id" -> id = jacksonParser.valueAsString
                "feed" -> feed = jacksonParser.valueAsString
                "selections" -> while (jacksonParser.nextToken() != JsonToken.END_ARRAY) selections.add(
                    JalveDorSelection(
                        jacksonParser
                    )
                )
                "state" -> state = jacksonParser.valueAsString
                "displayTotalOdds" -> displayTotalOdds = jacksonParser.valueAsString
                "totalOdds" -> odds =
                    Odds(clientContext, BigDecimal(jacksonParser.valueAsString))
                else -> jacksonParser.skipChildren()
            }
            curToken = jacksonParser.nextToken()
        }
    }

    class JalveDorSelection {
        var selectionId: String? = null
            private set
        var selectionName: String? = null
            private set
        var marketName: String? = null
            private set

        constructor() {}
        constructor(selectionId: String, selectionName: String?, marketName: String?) {
            this.selectionId = selectionId
            this.selectionName = selectionName
            this.marketName = marketName
        }

        @Throws(IOException::class)
        constructor(jacksonParser: JsonParser) {
            // Expects the parser on the selection's opening brace and leaves it on the matching
            // closing brace.
            var curToken = jacksonParser.nextToken()
            while (curToken != JsonToken.END_OBJECT && curToken != null) {
                val fieldName = jacksonParser.getCurrentName()
                jacksonParser.nextToken() // move to next token
                when (fieldName) {
                    "selectionId" -> selectionId = jacksonParser.valueAsString
                    "marketName" -> marketName = jacksonParser.valueAsString
                    "selectionName" -> selectionName = jacksonParser.valueAsString
                    else -> jacksonParser.skipChildren()
                }
                curToken = jacksonParser.nextToken()
            }
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            }
            if (other !is JalveDorSelection) {
                return false
            }
            // Only selectionId counts: two selections with the same id but different names are
            // equal, and two null ids are equal.
            return selectionId == other.selectionId
        }

        override fun hashCode(): Int {
            // A null id hashes to 0, which matches equals.
            return if (selectionId != null) selectionId.hashCode() else 0
        }
    }
}
