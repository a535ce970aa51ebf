/*
 * Holds a list of categories whose first category's children are exposed as the competitions,
 * together with a nested streaming parser that fills that list. The parser reads only the
 * "competitions" field and appends each array element as a ColumnSource to categories. After the
 * result arrives, the first category's navigation data contributes its active sections to
 * availableTabs. The state is valid only when the first category has at least one child.
 */
package velnedex.corp.velderio.core.bet_browser_new.sport

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.bean.ApiResponse
import velnedex.corp.velderio.core.bean.ColumnSource
import velnedex.corp.velderio.core.bet_browser_new.ValtaRenState
import velnedex.corp.velderio.core.bet_browser_new.CategoryListState
import app.json.JsonStreamParser

class SportCompetitionsData2 : CategoryListState() {

    /**
     * Empty when no category was parsed; otherwise only the first category's children count, so
     * any later categories never appear here.
     */
    val competitions: List<ColumnSource>
        get() = if (categories.isEmpty()) listOf() else categories[0].getChildren()

    override fun isValid(): Boolean = competitions.isNotEmpty()

    class SportCompetitionsParser(context: ClientContext, listener: JsonStreamParser.ParseListener?) :
        ValtaRenState.StateParser<SportCompetitionsData2>(context, listener) {
        override fun createState(): SportCompetitionsData2 = SportCompetitionsData2()

        // Each element of the competitions array becomes one ColumnSource, appended in array order,
        // until END_ARRAY is reached.
        fun parseCompetitions(parser: JsonParser, result: SportCompetitionsData2) {
            while (parser.nextToken() !== JsonToken.END_ARRAY) {
                val category = ColumnSource.parse(mContext, parser)
                result.categories.add(category)
            }
        }

        // Any field other than "competitions" is skipped whole with skipChildren, so the parser
        // stays positioned for the next field instead of reading into a nested object.
        override fun parseField(fieldName: String, parser: JsonParser, result: SportCompetitionsData2) {
            when (fieldName) {
                "competitions" -> parseCompetitions(parser, result)
                else -> parser.skipChildren()
            }
        }

        override fun onResult(response: ApiResponse<SportCompetitionsData2>?) {
            super.onResult(response)
            // This runs after super.onResult and adds tabs only when the response, its data, a
            // first category and its navigationData are all non-null; otherwise availableTabs is
            // left as it was.
            response?.data?.categories?.firstOrNull()?.navigationData?.let { navigationData ->
                response.data.availableTabs.addAll(navigationData.activeSections())
            }
        }
    }
}
