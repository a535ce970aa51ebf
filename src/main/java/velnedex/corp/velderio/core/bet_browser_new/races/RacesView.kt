/*
 * Defines the view contract for racing pages: set the A-Z search data, or pass null for none, and
 * clear shown events.
 */
package velnedex.corp.velderio.core.bet_browser_new.races

import velnedex.corp.velderio.core.bet_browser_new.ValtaRenNewContract
import velnedex.corp.velderio.core.data.RacingAzSearchItemData

interface RacesView : ValtaRenNewContract {
    fun setAzSearchData(data: RacingAzSearchItemData?)
    fun clearEvents()
}
