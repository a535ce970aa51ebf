/*
 * Holds three bet money totals and parses them from a JSON response body. The nested parser walks
 * the object under data.statistic to read totalWager, totalNetReturns and totalReturns. It then
 * builds an EvtaVioTotals whose values are read only through the getters.
 */
package velnedex.corp.velderio.core.my_bets.data

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.data.parser.HeaderResultParser
import app.json.JsonStreamParser.ParseListener
import java.io.IOException
import java.math.BigDecimal

class EvtaVioTotals(totalWager: BigDecimal, totalNetReturns: BigDecimal, totalReturns: BigDecimal) {
    private val totalNetReturns: BigDecimal
    private var totalReturns: BigDecimal
    private val totalWager: BigDecimal

    init {
        this.totalWager = totalWager
        this.totalNetReturns = totalNetReturns
        this.totalReturns = totalReturns
    }


    /**
     * parseBody starts from parser.currentToken(), so the caller must leave the parser on the
     * body's opening object.
     */
    class EvtaVioTotalsParser(context: ClientContext?, listener: ParseListener?) :
        HeaderResultParser<EvtaVioTotals?>(context, listener) {
        @Throws(IOException::class)
        public override fun parseBody(parser: JsonParser): EvtaVioTotals {
            // Each total starts at BigDecimal.ZERO, so a response without the data or statistic
            // object, or without one of the keys, leaves zero for that value.
            var totalWager: BigDecimal = BigDecimal.ZERO
            var totalNetReturns: BigDecimal = BigDecimal.ZERO
            var totalReturns: BigDecimal = BigDecimal.ZERO
            //START_OBJECT
            var token: JsonToken? = parser.currentToken()
            //{
            //      "data":{
            //         "statistic":{
            //            "totalWager":0.0,
            //            "totalReturns":0.0,
            //            "totalNetReturns":-10.0
            //         }
            //      }
            //}
            while (token !== JsonToken.END_OBJECT && token != null) {
                token = parser.nextToken()
                // Only a key named data is descended into; every other top-level entry goes to
                // skipChildren, which jumps over a nested object or array.
                if ("data" == parser.getCurrentName()) {
                    token = parser.nextToken() //START_OBJECT
                    // Each nesting level loops until its own END_OBJECT, or until nextToken
                    // returns null at end of input.
                    while (token !== JsonToken.END_OBJECT && token != null) {
                        token = parser.nextToken()
                        if ("statistic" == parser.getCurrentName()) {
                            token = parser.nextToken() //START_OBJECT
                            while (token !== JsonToken.END_OBJECT && token != null) {
                                token = parser.nextToken()
                                // Values use the BigDecimal string constructor, so a value such as
                                // -10.0 keeps its digits and scale 1 instead of passing through a
                                // double; keys other than these three are skipped.
                                when (parser.getCurrentName()) {
                                    "totalWager" -> totalWager = BigDecimal(parser.getText())
                                    "totalNetReturns" -> totalNetReturns = BigDecimal(parser.getText())
                                    "totalReturns" -> totalReturns = BigDecimal(parser.getText())
                                    else -> parser.skipChildren()
                                }
                                token = parser.nextToken()
                            }
                        } else {
                            parser.skipChildren()
                        }
                        token = parser.nextToken()
                    }
                } else {
                    parser.skipChildren()
                }
                token = parser.nextToken()
            }
            return EvtaVioTotals(totalWager, totalNetReturns, totalReturns)
        }
    }


    fun getTotalNetReturns(): BigDecimal {
        return totalNetReturns
    }

    fun getTotalReturns(): BigDecimal {
        return totalReturns
    }

    fun getTotalWager(): BigDecimal {
        return totalWager
    }
}
