package velnedex.corp.velderio.core.bet_browser_new.content

import velnedex.corp.velderio.core.bean.Event
import velnedex.corp.velderio.core.bean.Selection
import velnedex.corp.velderio.core.bet_browser_new.races.RacesView
import velnedex.corp.velderio.core.data.BaseListItem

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

    /**
     * Rows shown above the list, apart from the list items; an empty list clears them.
     */
    fun showHeaderItems(items: List<BaseListItem>)

    /**
     * The stream shown in the event widgets page changed, so stream indicators are redrawn.
     */
    fun onStreamingStateChanged()
}
