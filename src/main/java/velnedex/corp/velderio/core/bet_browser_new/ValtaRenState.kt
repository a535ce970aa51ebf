package velnedex.corp.velderio.core.bet_browser_new

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.data.parser.HeaderResultParser
import loader.DataLoader
import java.io.IOException

abstract class ValtaRenState {
    /**
     * Creation time in milliseconds since the epoch.
     */
    val createTime = System.currentTimeMillis()
    /**
     * Keeps insertion order and holds each section at most once.
     */
    val availableTabs: MutableSet<ValtaRenSection> = LinkedHashSet()

    abstract val isValid: Boolean

    abstract class StateParser<D : ValtaRenState>(context: ClientContext, listener: DataLoader.ParseListener?) : HeaderResultParser<D>(context, listener) {
        abstract fun createState(): D

        @Throws(IOException::class)
        override fun parseBody(parser: JsonParser): D {
            val state = createState()
            var token = parser.A1()
            // Stops on END_OBJECT or a null token, so input that ends early returns the state
            // built so far.
            while (token != JsonToken.END_OBJECT && token != null) {
                val field = parser.N()
                parser.A1()
                // A null field name throws here instead of reaching parseField.
                parseField(field!!, parser, state)
                token = parser.A1()
            }
            return state
        }

        @Throws(IOException::class)
        open fun parseField(fieldName: String, parser: JsonParser, result: D) {
            parser.K1()
        }
    }
}
