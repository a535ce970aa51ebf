/*
 * Holds the list of price boost limits, filled either by Gson through the field name or by
 * streaming from a Jackson parser.
 */
package velnedex.corp.velderio.core

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken
import com.google.gson.annotations.SerializedName
import java.io.IOException

data class Limits(
    @field:SerializedName("priceBoostLimits")
    var priceBoostLimits: List<PriceBoostLimits> = listOf()
) {

    // Reads the fields of the current JSON object; unknown fields are skipped.
    @Throws(IOException::class)
    constructor(parser: JsonParser) : this() {
        // Expects the parser on the object's START_OBJECT; this moves it to the first field name,
        // or to END_OBJECT for {}.
        var token = parser.nextToken()
        while (token != JsonToken.END_OBJECT && token != null) {
            val fieldName = parser.getCurrentName()
            parser.nextToken()
            when (fieldName) {
                "priceBoostLimits" -> {
                    val list  = mutableListOf<PriceBoostLimits>()
                    // A JSON null keeps the list empty rather than null.
                    if(parser.currentToken()!= JsonToken.VALUE_NULL) {
                        // Each step lands on an element's START_OBJECT, and PriceBoostLimits reads
                        // through its END_OBJECT, so the next step finds another element or
                        // END_ARRAY.
                        while (parser.nextToken() != JsonToken.END_ARRAY) {
                            list.add(PriceBoostLimits(parser))
                        }
                    }
                    priceBoostLimits = list
                }
                else -> parser.skipChildren()
            }
            token = parser.nextToken()
        }
    }
}
