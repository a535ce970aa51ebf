/*
 * Wraps a parsed widget list as page state that is valid when it holds any widget. Its parser
 * hands body parsing to SportsLobbyParser, and after the base onResult has run it stamps the list
 * with the response version through setTime.
 */
package velnedex.corp.velderio.core.bet_browser_new.sport

import com.fasterxml.jackson.core.JsonParser
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.bean.ApiResponse
import velnedex.corp.velderio.core.bet_browser_new.ValtaRenState
import velnedex.corp.velderio.core.data.parser.HeaderResultParser
import velnedex.corp.velderio.core.data.parser.SportsLobbyParser
import velnedex.corp.velderio.core.lobby.sports.WidgetList
import app.json.JsonStreamParser

class SportHomeData(val data: WidgetList) : ValtaRenState() {

    override fun isValid() = data.widgets.isNotEmpty()

    /**
     * This is true when at least one widget passes validateEvents, so a list whose widgets all
     * fail gives false even though isValid is true.
     */
    fun hasVisibleWidget() = data.widgets.any { it.validateEvents() }

    class SportHomeParser(context: ClientContext, listener: JsonStreamParser.ParseListener?) :
        HeaderResultParser<SportHomeData>(context, listener) {

        private val homeParser = SportsLobbyParser(context, listener)

        /**
         * The !! throws a NullPointerException if the delegate returns null, so a null body
         * surfaces as an error rather than as an empty state.
         */
        override fun parseBody(parser: JsonParser?) = SportHomeData(homeParser.parseBody(parser)!!)

        override fun onResult(response: ApiResponse<SportHomeData>?) {
            super.onResult(response)
            // The stamp is skipped when the response or its data is null.
            response?.data?.data?.setTime(response.version)
        }
    }
}
