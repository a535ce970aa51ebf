/*
 * Base for bet-browser page states, each stamped with its creation time and holding the tabs found
 * available. Its nested parser streams a JSON object into a fresh state from createState. Each
 * field value is handed to parseField, which subclasses override and which by default skips the
 * value.
 */
package velnedex.corp.velderio.core.bet_browser_new

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.data.parser.HeaderResultParser
import app.json.JsonStreamParser
import java.io.IOException

abstract class ValtaRenState {
    val createTime = System.currentTimeMillis()
    /**
     * LinkedHashSet keeps tabs in insertion order and ignores duplicates.
     */
    val availableTabs: MutableSet<ValtaRenSection> = LinkedHashSet()

    abstract fun isValid(): Boolean

    abstract class StateParser<D : ValtaRenState>(context: ClientContext, listener: JsonStreamParser.ParseListener?) : HeaderResultParser<D>(context, listener) {
        abstract fun createState(): D

        @Throws(IOException::class)
        override fun parseBody(parser: JsonParser): D {
            val state = createState()
            var token = parser.nextToken()
            // The loop stops at the object's END_OBJECT or at end of input, whichever comes first.
            while (token != JsonToken.END_OBJECT && token != null) {
                val field = parser.getCurrentName()
                // This moves onto the field's value. parseField must consume the whole value so
                // that the next nextToken lands on the following field name.
                parser.nextToken()
                parseField(field!!, parser, state)
                token = parser.nextToken()
            }
            return state
        }

        @Throws(IOException::class)
        open fun parseField(fieldName: String, parser: JsonParser, result: D) {
            parser.skipChildren()
        }
    }
}
