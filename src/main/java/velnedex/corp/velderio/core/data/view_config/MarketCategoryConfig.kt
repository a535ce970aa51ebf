/*
 * Builds a market category's settings from a streaming Jackson parser. The constructor walks the
 * object's fields once, collecting the category id, market type ids, an optional event status and
 * raw early-settlement codes, then assigns the final fields. Raw codes become BetType values only
 * after parsing ends. The @SerializedName annotations give Gson the same field names the streaming
 * parser reads.
 */
package velnedex.corp.velderio.core.data.view_config

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken
import velnedex.corp.velderio.core.EarlySettlementType as BetType
import app.json.JsonStreamParser.forEachField
import com.google.gson.annotations.SerializedName
import java.io.IOException

class MarketCategoryConfig {

    @SerializedName("categoryId")
    val categoryId: String

    @SerializedName("marketTypeIds")
    val marketTypeIds: List<String>

    @SerializedName("eventStatus")
    val eventStatus: String?

    @SerializedName("earlySettlementTypes")
    val earlySettlementTypes: List<BetType>

    companion object {
        // Raw early-settlement codes as they appear in the JSON; only these four map to a BetType,
        // and any other code is dropped.
        private const val TWO_UP = "2UP"
        private const val VAR = "VAR"
        private const val SUB = "SUB"
        private const val BIG_FISH = "BIGFISH"
        private const val CATEGORY_ID_KEY = "categoryId"
        private const val MARKET_TYPE_IDS_KEY = "marketTypeIds"
        private const val EVENT_STATUS_KEY = "eventStatus"
        private const val EARLY_SETTLEMENT_TYPES_KEY = "earlySettlementTypes"
    }


    @Throws(IOException::class)
    constructor(parser: JsonParser) {
        // Locals gather values during the single pass so that each val field is assigned once at
        // the end; a field absent from the JSON keeps its starting value, so eventStatus stays
        // null and the lists stay empty.
        var marketCategoryId = ""
        val marketTypeIds = ArrayList<String>()
        var eventStatus: String? = null
        val earlySettlementTypes = ArrayList<String>()
        forEachField(parser) { field, jsonParser ->
            when(field) {
                CATEGORY_ID_KEY -> {
                    marketCategoryId = jsonParser.valueAsString
                    true
                }
                MARKET_TYPE_IDS_KEY -> {
                    // Steps through the array elements until its closing token, skipping JSON
                    // nulls, so ["a", null, "b"] yields [a, b].
                    while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
                        if (jsonParser.currentToken() == JsonToken.VALUE_NULL) {
                            continue
                        }
                        marketTypeIds.add(jsonParser.valueAsString)
                    }
                    true
                }
                EVENT_STATUS_KEY -> {
                    eventStatus = jsonParser.valueAsString
                    true
                }
                EARLY_SETTLEMENT_TYPES_KEY -> {
                    while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
                        if (jsonParser.currentToken() == JsonToken.VALUE_NULL) continue
                        earlySettlementTypes.add(jsonParser.valueAsString)
                    }
                    true
                }
                else -> false
            }
        }

        categoryId = marketCategoryId
        this.marketTypeIds = marketTypeIds
        this.eventStatus = eventStatus
        // Example: codes ["2UP", "X", "VAR"] become [TWO_UP, VAR]; the unknown "X" maps to null
        // and mapNotNull drops it.
        this.earlySettlementTypes = earlySettlementTypes.mapNotNull {
            when (it) {
                TWO_UP -> BetType.TWO_UP
                SUB -> BetType.SUB_PAYOUT
                VAR -> BetType.VAR
                BIG_FISH -> BetType.BIG_FISH
                else -> null
            }
        }
    }
}
