/*
 * Search state holding the query with optional sport and racing results.
 */
package velnedex.corp.velderio.core.bet_browser_new.sport.search

import velnedex.corp.velderio.core.bet_browser_new.ValtaRenState
import velnedex.corp.velderio.core.bet_browser_new.races.RacingParticipants

class SportSearchData(
    val queryString: String,
    val sportData: SearchResultsData?,
    val racingData: RacingParticipants?
) : ValtaRenState() {
    override fun isValid(): Boolean {
        // Invalid only when both results exist and both are invalid.
        return !(sportData != null && !sportData.isValid() && racingData != null && !racingData.isValid())
    }
}
