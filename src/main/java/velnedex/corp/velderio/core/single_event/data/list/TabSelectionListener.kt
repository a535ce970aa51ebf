/*
 * On a tab pick, stores a copy of the ParticipantSelector state with participantId set to the
 * tab's key under the market item's headerId, then has the presenter render the event again.
 */
package velnedex.corp.velderio.core.single_event.data.list

import velnedex.corp.velderio.core.bean.Event
import app.tabs.TabsView

class TabSelectionListener(
    private val marketStates: MutableMap<String, Any>,
    private val marketItem: SevMarketDataItem,
    private val state: ParticipantSelector,
    private val presenter: SevMarketsPresenter,
    private val event: Event
) : TabsView.TabsListener<TabsView.Tab> {

    override fun onTabSelected(tab: TabsView.Tab) {
        marketStates[marketItem.headerId] = state.copy(participantId = tab.getKey())
        presenter.renderEvent(event)
    }
}
