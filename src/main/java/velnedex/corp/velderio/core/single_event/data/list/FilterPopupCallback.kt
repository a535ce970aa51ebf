/*
 * Handles a pick in a team or period filter popup for a grouped-markets list item. It keeps the
 * other filter valid for the new pick, stores the result as GroupedMarketsState under the item's
 * id in the presenter's state map for the current market group, then re-renders the event.
 */
package velnedex.corp.velderio.core.single_event.data.list

import velnedex.corp.velderio.core.bean.Event
import velnedex.corp.velderio.core.bet_browser.ValtaRenSelector
import velnedex.corp.velderio.core.bet_browser.BetSelectionBrowser

class FilterPopupCallback(
    private val item: SevMarketsFilterListItem,
    private val type: String,
    private val event: Event,
    private val presenter: SevMarketsPresenter
) : BetSelectionBrowser.Listener {
    override fun onItemSelected(popupItem: ValtaRenSelector.SelectableItem) {
        var newTeam = item.selectedTeam
        var newPeriod = item.selectedPeriod
        when (type) {
            SevMarketsFilterListItem.FILTER_TYPE_TEAM -> {
                newTeam = popupItem.id
                val validPeriods = SevMarketsFilterListItem.getPeriodsForTeam(event, item.markets, item.marketLayout, newTeam)
                // An unavailable period falls back to the first one offered for the new team, or
                // null when none is offered; e.g. picking "AWAY", whose markets only have "H2",
                // turns "H1" into "H2".
                if (newPeriod !in validPeriods) newPeriod = validPeriods.firstOrNull()
            }

            SevMarketsFilterListItem.FILTER_TYPE_PERIOD -> {
                newPeriod = popupItem.id
                val validTeams = SevMarketsFilterListItem.getTeamsForPeriod(event, item.markets, item.marketLayout, newPeriod)
                // Team matching here ignores case, unlike the exact period check in the team
                // branch.
                if (validTeams.none { newTeam.equals(it, ignoreCase = true) }) newTeam = validTeams.firstOrNull()
            }
        }
        val marketStates = presenter.getCustomMarketStates(presenter.currentMarketGroupId)
        marketStates[item.id] = GroupedMarketsState(popupItem.id, newTeam, newPeriod)
        presenter.renderEvent(event)
    }
}
