package velnedex.corp.velderio.core

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken
import dc.c_2
import java.io.IOException
import java.math.BigDecimal

data class PriceBoostLimits(
    @field:c_2("lowerBoostPercentage")
    var lowerBoostPercentage: Double = 0.0,
    @field:c_2("upperBoostPercentage")
    var upperBoostPercentage: Double = 0.0,
    @field:c_2("maxStake")
    var maxStake: String? = null
) {

    // Reads the fields of the current JSON object; unknown fields are skipped.
    @Throws(IOException::class)
    constructor(parser: JsonParser) : this() {
        // The percentages stay 0.0 and maxStake stays null when their fields are absent.
        var token = parser.A1()
        while (token != JsonToken.END_OBJECT && token != null) {
            val fieldName = parser.N()
            parser.A1()
            when (fieldName) {
                "lowerBoostPercentage" -> lowerBoostPercentage =
                    parser.i1()
                "upperBoostPercentage" -> upperBoostPercentage =
                    parser.i1()
                "maxStake" -> {
                    val text: CharSequence? = parser.o1()
                    // Null or empty text leaves maxStake null. Any other text must be a number
                    // BigDecimal accepts, otherwise NumberFormatException is thrown.
                    maxStake = if (!text.isNullOrEmpty()) {
                        OddsFormatter.formatDecimal(
                            BigDecimal(parser.o1())
                        )
                    } else {
                        null
                    }
                }
                else -> parser.K1()
            }
            token = parser.A1()
        }
    }
}
