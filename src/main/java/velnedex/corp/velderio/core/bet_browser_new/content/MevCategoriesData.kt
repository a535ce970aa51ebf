/*
 * Holds a list of ColumnSource categories read from a JSON stream, and counts as valid only when
 * those categories contain events. CategoriesParser creates an empty state in createState, sends
 * the "events" field to parseCategories and skips every other field. parseCategories fills the
 * categories list from the "categories" array. After parsing, onResult takes the navigation data
 * of the first category and adds its active sections to availableTabs. This only works because
 * parsing fills the list before onResult reads from it.
 */
package velnedex.corp.velderio.core.bet_browser_new.content

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.bean.ApiResponse
import velnedex.corp.velderio.core.bean.ColumnSource
import velnedex.corp.velderio.core.bet_browser_new.ValtaRenState
import app.json.JsonStreamParser
import java.io.IOException

class MevCategoriesData() : BetSelectionBase() {
    private val _categories: MutableList<ColumnSource> = ArrayList()
    val categories: MutableList<ColumnSource>
        get() = _categories

    /**
     * An empty list or categories with no events give a count of 0, so the data is then invalid.
     */
    override fun isValid(): Boolean = ColumnSource.countEvents(_categories) > 0

    override val firstSection: ColumnSource?
        get() = categories.firstOrNull()

    class CategoriesParser(context: ClientContext,
        listener: JsonStreamParser.ParseListener?
    ) : ValtaRenState.StateParser<MevCategoriesData>(context, listener) {
        @Throws(IOException::class)
        override fun parseField(fieldName: String, parser: JsonParser, result: MevCategoriesData) {
            when (fieldName) {
                "events" -> parseCategories(parser, result)
                else -> parser.skipChildren()
            }
        }

        override fun onResult(result: ApiResponse<MevCategoriesData>?) {
            super.onResult(result)
            val category = result?.data?.categories?.firstOrNull()
            // The !! operators depend on category being non-null, which can only happen when
            // result and result.data are both present.
            category?.navigationData?.let { result!!.data!!.availableTabs.addAll(it.activeSections()) }
        }

        override fun createState(): MevCategoriesData {
            return MevCategoriesData()
        }

        // Expects the parser to sit on the START_OBJECT of the "events" value and returns once it
        // reads the matching END_OBJECT or reaches the end of the stream.
        @Throws(IOException::class)
        fun parseCategories(parser: JsonParser, result: MevCategoriesData) {
            var token: JsonToken?
            token = parser.nextToken()
            while (token != JsonToken.END_OBJECT && token != null) {
                val fieldName = parser.currentName
                // Moves onto the field's value, so skipChildren skips a whole object or array and
                // leaves a scalar where it is.
                parser.nextToken()
                when (fieldName) {
                    "categories" -> while (parser.nextToken() != JsonToken.END_ARRAY) {
                        // Each ColumnSource.parse call must consume exactly one array element for the
                        // END_ARRAY check to stay aligned.
                        result.categories.add(ColumnSource.parse(mContext, parser))
                    }

                    else -> parser.skipChildren()
                }
                // Moves to the next field name, or to END_OBJECT when no fields are left.
                token = parser.nextToken()
            }
        }
    }
}
