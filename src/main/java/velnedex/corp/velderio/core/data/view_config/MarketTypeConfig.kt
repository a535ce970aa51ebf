/*
 * Builds one market-type entry directly from a Jackson stream: the constructor walks the entry's
 * fields with forEachField, keeps the marketType value and answers false for every other field, so
 * marketType stays null when the entry lacks it.
 */
package velnedex.corp.velderio.core.data.view_config

import app.json.JsonStreamParser.forEachField
import com.fasterxml.jackson.core.JsonParser
import java.io.IOException

/**
 * One entry of the view config's categories section: the settings of a single market type.
 */
class MarketTypeConfig @Throws(IOException::class) constructor(parser: JsonParser) {

    val marketType: String?

    init {
        var marketType: String? = null
        forEachField(parser) { field, jsonParser ->
            when (field) {
                MARKET_TYPE_KEY -> {
                    marketType = jsonParser.valueAsString
                    true
                }
                else -> false
            }
        }
        this.marketType = marketType
    }

    companion object {
        private const val MARKET_TYPE_KEY = "marketType"
    }
}
