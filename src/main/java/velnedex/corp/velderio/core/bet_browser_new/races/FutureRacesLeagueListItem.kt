/*
 * League header item for the future races list that reports toggle requests to a listener it holds
 * only weakly.
 */
package velnedex.corp.velderio.core.bet_browser_new.races

import velnedex.corp.velderio.core.data.BaseListItem
import velnedex.corp.velderio.core.data.Country
import velnedex.corp.velderio.core.data.ListItem
import java.lang.ref.WeakReference

class FutureRacesLeagueListItem(
    id: String,
    val title: String,
    val country: Country?,
    val isCollapsed: Boolean
) : BaseListItem(id) {
    /**
     * Held weakly so the item does not keep the listener alive.
     */
    private var callback: WeakReference<LeagueToggleListener>? = null

    interface LeagueToggleListener {
        fun onLeagueToggled(leagueId: String, isCollapsed: Boolean)
    }

    override fun getType(): ListItem.ItemType {
        return ListItem.ItemType.LEAGUE_HEADER_FUTURE_RACES
    }

    fun notifyToggled() {
        // Passes the requested state, the opposite of isCollapsed, and does nothing if no listener
        // was set or it has been collected.
        callback?.get()?.onLeagueToggled(getId(), !isCollapsed)
    }

    fun setCallback(callback: LeagueToggleListener): FutureRacesLeagueListItem {
        this.callback = WeakReference<LeagueToggleListener>(callback)
        return this
    }
}
