package velnedex.corp.velderio.core

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken
import dc.c_2
import java.io.IOException

data class Limits(
    @field:c_2("priceBoostLimits")
    var priceBoostLimits: List<PriceBoostLimits> = listOf()
) {

    // Reads the fields of the current JSON object; unknown fields are skipped.
    @Throws(IOException::class)
    constructor(parser: JsonParser) : this() {
        // The loop ends on END_OBJECT or on a null token, so input that ends early leaves the
        // remaining fields at their defaults.
        var token = parser.A1()
        while (token != JsonToken.END_OBJECT && token != null) {
            val fieldName = parser.N()
            parser.A1()
            when (fieldName) {
                "priceBoostLimits" -> {
                    val list  = mutableListOf<PriceBoostLimits>()
                    // A JSON null gives an empty list rather than null.
                    if(parser.j()!= JsonToken.VALUE_NULL) {
                        while (parser.A1() != JsonToken.END_ARRAY) {
                            list.add(PriceBoostLimits(parser))
                        }
                    }
                    // The list replaces any earlier value, so a repeated field keeps only the last
                    // one.
                    priceBoostLimits = list
                }
                else -> parser.K1()
            }
            token = parser.A1()
        }
    }
}
