/*
 * Gives grouped-competitions loads their own state type. SportGroupedLeaguesParser reuses every
 * field rule of SportCompetitionsParser and overrides only createState, so the base unchecked cast
 * is not used for this type.
 */
package velnedex.corp.velderio.core.bet_browser_new.sport

import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.bean.ApiResponse
import app.json.JsonStreamParser.ParseListener

class SportOverviewExtendedData : SportOverviewData() {

    open class SportGroupedLeaguesParser(context: ClientContext,
                                         listener: ParseListener?) : SportOverviewData.SportCompetitionsParser<SportOverviewExtendedData>(context, listener) {

        override fun createState(): SportOverviewExtendedData {
            return SportOverviewExtendedData()
        }
    }
}
