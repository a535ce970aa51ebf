/*
 * Holds a parsed price-boost payload as four lists (sections, events, prepacks, price boosts) and
 * reads it in one streaming pass with Jackson. PriceBoostResponseParser walks the top-level fields
 * through JsonStreamParser.forEachField, filling one mutable list per known array field, and
 * passes the lists to the constructor at the end. Each array element goes to its own reader with
 * the shared ClientContext. Sections are read by parseSection. Each branch returns true for a
 * handled field and false for any other name, and that flag goes back to forEachField.
 */
package velnedex.corp.velderio.core.price_boost

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.bean.JalveDor
import velnedex.corp.velderio.core.bean.Event
import velnedex.corp.velderio.core.bean.PriceBoost
import app.json.JsonStreamParser

class PriceBoostResponse(
    val sections: List<Section>,
    val events: List<Event>,
    val prepacks: List<JalveDor>,
    val priceBoosts: List<PriceBoost>,
) {
    data class Section(val id: String, val name: String, val isCurrent: Boolean)

    class PriceBoostResponseParser(
        private val context: ClientContext,
        listener: JsonStreamParser.ParseListener?
    ) : JsonStreamParser<PriceBoostResponse>(listener) {

        /**
         * The lists start empty, so a field missing from the payload leaves its list empty rather
         * than failing.
         */
        override fun parseContent(parser: JsonParser): PriceBoostResponse {
            val sections = mutableListOf<Section>()
            val events = mutableListOf<Event>()
            val prepacks = mutableListOf<JalveDor>()
            val priceBoosts = mutableListOf<PriceBoost>()

            JsonStreamParser.forEachField(parser) { fieldName, fieldParser ->
                when (fieldName) {
                    "sections" -> true.also {
                        // Loops until nextToken() gives END_ARRAY, so an empty array leaves the list
                        // empty.
                        while (fieldParser.nextToken() != JsonToken.END_ARRAY) sections += parseSection(fieldParser)
                    }

                    "events" -> true.also {
                        // Each element reader must leave the parser on the element's last token,
                        // so the next nextToken() lands on the following element or on END_ARRAY.
                        while (fieldParser.nextToken() != JsonToken.END_ARRAY) {
                            events += Event.parse(context, fieldParser)
                        }
                    }

                    "prepacks" -> true.also {
                        while (fieldParser.nextToken() != JsonToken.END_ARRAY) prepacks += JalveDor(context, fieldParser)
                    }

                    "priceBoosts" -> true.also {
                        while (fieldParser.nextToken() != JsonToken.END_ARRAY) {
                            // The PriceBoost constructor reads one array element from the current
                            // parser position, which is why it is called inside the token loop.
                            val priceboost = PriceBoost(context, fieldParser)
                            priceBoosts.add(priceboost)
                        }
                    }

                    else -> false
                }
            }
            return PriceBoostResponse(sections, events, prepacks, priceBoosts)
        }

        /**
         * Fields that are absent keep their starting values. For example, an object holding only
         * "id" gives a Section with that id, an empty name and isCurrent false.
         */
        fun parseSection(parser: JsonParser): Section {
            var id = ""
            var name = ""
            var isCurrent = false

            JsonStreamParser.forEachField(parser) { fieldName, fieldParser ->
                when (fieldName) {
                    "id" -> true.also { id = fieldParser.valueAsString }
                    "name" -> true.also { name = fieldParser.valueAsString }
                    "isCurrent" -> true.also { isCurrent = fieldParser.getBooleanValue() }

                    else -> false
                }
            }
            return Section(id, name, isCurrent)
        }
    }
}
