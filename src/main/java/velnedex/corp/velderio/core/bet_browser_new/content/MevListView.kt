package velnedex.corp.velderio.core.bet_browser_new.content

import velnedex.corp.velderio.core.bean.Event
import velnedex.corp.velderio.core.bean.Selection
import velnedex.corp.velderio.core.bet_browser_new.races.RacesView

/**
 * A MevView whose page description provider is a RacesView.
 */
interface MevListView : MevView<RacesView> {
    /**
     * Used to show selections of the given [Event].
     *
     * @param event          Event.
     * @param selectionsMap  Selections.
     */
    fun showEventSelections(
        event: Event,
        selectionsMap: Map<String, List<Selection>>
    )

    fun showNoEvents()
}
