/*
 * MevMatchesData holds the categories parsed from the matches endpoint, and it counts as valid
 * only when they contain at least one event. MatchesDataParser reads just the "events" field of
 * the response, and within it only the "categories" array, appending each element via
 * ColumnSource.parse. Every other field is skipped whole. After parsing, onResult copies the
 * active sections of the first category's navigation data into availableTabs.
 */
package velnedex.corp.velderio.core.bet_browser_new.content

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken

import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.bean.ApiResponse
import velnedex.corp.velderio.core.bean.ColumnSource
import velnedex.corp.velderio.core.bet_browser_new.ValtaRenState
import java.io.IOException
import app.json.JsonStreamParser

/**
 * Parser data for MEV Matches endpoint.
 * all category objects are returned as sections and events are place in each category
 */
class MevMatchesData : BetSelectionBase() {
    /**
     * Filled by the parser in response order; primarySections and firstSection read it directly.
     */
    val categories: MutableList<ColumnSource> = ArrayList()

    override val primarySections: List<ColumnSource>
        get() = categories

    override fun isValid(): Boolean {
        return ColumnSource.countEvents(categories) > 0
    }

    override val firstSection: ColumnSource?
        get() = categories.firstOrNull()

    class MatchesDataParser(context: ClientContext, listener: JsonStreamParser.ParseListener?) :
        ValtaRenState.StateParser<MevMatchesData>(context, listener) {
        override fun onResult(result: ApiResponse<MevMatchesData>?) {
            super.onResult(result)
            // A null result or missing data leaves no tabs to add.
            val data = result?.data ?: return
            val firstCategory = data.categories.firstOrNull()

            // Only the first category's navigation data is used; if it has none, availableTabs is
            // left unchanged.
            firstCategory?.navigationData?.also {
                data.availableTabs.addAll(it.activeSections())
            }
        }

        override fun createState(): MevMatchesData {
            return MevMatchesData()
        }

        @Throws(IOException::class)
        override fun parseField(fieldName: String, parser: JsonParser, result: MevMatchesData) {
            if ("events" == fieldName) {
                parseEvents(parser, result)
            } else {
                parser.skipChildren()
            }
        }

        @Throws(IOException::class)
        fun parseEvents(parser: JsonParser, result: MevMatchesData) {
            // Starts inside the "events" object and reads field names until END_OBJECT, or until
            // input ends and nextToken returns null.
            var token = parser.nextToken()
            while (token != JsonToken.END_OBJECT && token != null) {
                val fieldName = parser.getCurrentName()
                // Moves onto the field's value, so skipChildren skips a whole nested value and
                // does nothing for a scalar.
                parser.nextToken()
                if ("categories" == fieldName) {
                    // Each element of the "categories" array is parsed as a ColumnSource until the
                    // array closes.
                    while (parser.nextToken() != JsonToken.END_ARRAY) {
                        result.categories.add(ColumnSource.parse(mContext, parser))
                    }
                } else {
                    parser.skipChildren()
                }
                // Advances to the next field name, or to the closing END_OBJECT.
                token = parser.nextToken()
            }
        }
    }
}
