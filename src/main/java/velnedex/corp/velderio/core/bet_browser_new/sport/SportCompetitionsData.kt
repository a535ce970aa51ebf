/*
 * Holds the parsed result of a specials load. SportSpecialsParser creates an empty state and sends
 * the "competitions" array into the inherited categories list. The competitions getter then
 * exposes the children of the first parsed category, and isValid depends on that getter. A
 * response whose first category has no children therefore counts as invalid, even though
 * categories is not empty.
 */
package velnedex.corp.velderio.core.bet_browser_new.sport

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.bean.ApiResponse
import velnedex.corp.velderio.core.bean.ColumnSource
import velnedex.corp.velderio.core.bet_browser_new.ValtaRenState
import velnedex.corp.velderio.core.bet_browser_new.CategoryListState
import app.json.JsonStreamParser.ParseListener

/**
 * Holds only the "competitions" field of the response; every other field is skipped.
 */
class SportCompetitionsData : CategoryListState() {

    /**
     * The state is valid only when the first category has at least one child, so an empty or
     * missing "competitions" array fails validation.
     */
    override fun isValid(): Boolean = competitions.isNotEmpty()

    val competitions: List<ColumnSource>
        get() {
            if (categories.isEmpty()) {
                return emptyList()
            }
            // Only the first category's children are returned; every category after index 0 is
            // parsed but never read here.
            return categories[0].children
        }

    class SportSpecialsParser(context: ClientContext,
                              listener: ParseListener?) : ValtaRenState.StateParser<SportCompetitionsData>(context, listener) {

        override fun createState(): SportCompetitionsData {
            return SportCompetitionsData()
        }

        /**
         * Every field other than "competitions" is skipped whole, so nested objects or arrays in
         * unknown fields do not disturb the token position.
         */
        override fun parseField(fieldName: String, parser: JsonParser, result: SportCompetitionsData) {
            when (fieldName) {
                "competitions" -> parseCompetitions(parser, result)
                else -> parser.skipChildren()
            }
        }

        fun parseCompetitions(parser: JsonParser, result: SportCompetitionsData) {
            // This expects the parser to sit on the array's START_ARRAY token; each nextToken
            // lands on an element, which ColumnSource.parse must consume fully for the loop to
            // reach END_ARRAY correctly.
            while (parser.nextToken() != JsonToken.END_ARRAY) {
                result.categories.add(ColumnSource.parse(mContext, parser))
            }
        }
    }
}
