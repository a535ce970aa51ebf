/*
 * Holds one boost range and its stake limit, filled by Gson by field name or streamed from a
 * Jackson parser, which reads the percentages as doubles and passes a non-empty maxStake through
 * BigDecimal and OddsFormatter.formatDecimal.
 */
package velnedex.corp.velderio.core

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken
import com.google.gson.annotations.SerializedName
import java.io.IOException
import java.math.BigDecimal

data class PriceBoostLimits(
    @field:SerializedName("lowerBoostPercentage")
    var lowerBoostPercentage: Double = 0.0,
    @field:SerializedName("upperBoostPercentage")
    var upperBoostPercentage: Double = 0.0,
    @field:SerializedName("maxStake")
    var maxStake: String? = null
) {

    // Reads the fields of the current JSON object; unknown fields are skipped.
    @Throws(IOException::class)
    constructor(parser: JsonParser) : this() {
        var token = parser.nextToken()
        while (token != JsonToken.END_OBJECT && token != null) {
            val fieldName = parser.getCurrentName()
            parser.nextToken()
            // getValueAsDouble gives 0.0 for a null or non-numeric value, so a bad percentage
            // reads as 0.0.
            when (fieldName) {
                "lowerBoostPercentage" -> lowerBoostPercentage =
                    parser.getValueAsDouble()
                "upperBoostPercentage" -> upperBoostPercentage =
                    parser.getValueAsDouble()
                "maxStake" -> {
                    // A number 25 or a string "25" both give the text "25"; null and "" both set
                    // maxStake to null.
                    val text: CharSequence? =
                        if (parser.getCurrentToken() == JsonToken.VALUE_NULL) null else parser.getText()
                    maxStake = if (!text.isNullOrEmpty()) {
                        // Text that is not a decimal number makes BigDecimal throw
                        // NumberFormatException out of this constructor.
                        OddsFormatter.formatDecimal(
                            BigDecimal(parser.getText())
                        )
                    } else {
                        null
                    }
                }
                else -> parser.skipChildren()
            }
            token = parser.nextToken()
        }
    }
}
