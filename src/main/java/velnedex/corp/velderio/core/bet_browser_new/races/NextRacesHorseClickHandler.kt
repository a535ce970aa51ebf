/*
 * Turns next-races list callbacks into navigation and betting actions, using only the fixed values
 * passed to the constructor and keeping no mutable state. Most callbacks open a page through
 * UriNavigator: the next races page, the enhanced odds info, or an event page via ValtaRenActions.
 * The rest start a video through EventWidgetsPresenter, toggle a selection on the betting manager,
 * or pass the loading flag to NextRacesHelper. Removal reuses the move path, so both open the
 * event the same way.
 */
package velnedex.corp.velderio.core.bet_browser_new.races

import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.bean.Event
import velnedex.corp.velderio.core.bet_browser.EventWidgetsPresenter
import velnedex.corp.velderio.core.bet_browser_new.ValtaRenActions
import velnedex.corp.velderio.core.betting.WidgetType
import velnedex.corp.velderio.core.data.EventRacingListItem
import velnedex.corp.velderio.core.data.ListItemRacingSelection
import velnedex.corp.velderio.core.data.NextRacesHelper
import velnedex.corp.velderio.core.data.NextRacesHorseListItem
import velnedex.corp.velderio.core.navigation.PageType
import velnedex.corp.velderio.core.navigation.UriNavigator
import velnedex.corp.velderio.core.single_event.data.SingleEventArgs
import velnedex.corp.velderio.core.video.VideoContainer

open class NextRacesHorseClickHandler(
    private val context: ClientContext,
    private val navigation: UriNavigator,
    private val betSource: WidgetType,
    private val pageType: PageType,
    private val uiElement: VideoContainer.UiElement,
) : NextRacesHorseListItem.HorseRaceListener {

    override fun onDataLoaded() {
        navigation.openNextRacesPage()
    }

    override fun onRangeChanged(original: Int, enhanced: Int) {
        navigation.showEnhancedOddsInfo(original, enhanced)
    }

    /**
     * Only this path marks the opened event as coming from the racing builder; the other
     * event-opening callbacks pass a source page name or default args.
     */
    override fun onHorseRaceSelected(event: Event) {
        ValtaRenActions.openEvent(
            navigation,
            event,
            SingleEventArgs(isFromRacingBuilder = true)
        )
    }

    /**
     * The video always opens with PageType.LOBBY, not with this handler's pageType; context and
     * uiElement come from the constructor.
     */
    override fun onEventAdded(event: Event) {
        EventWidgetsPresenter.openVideo(
            navigation,
            event.id,
            event.name,
            event.streams,
            uiElement,
            PageType.LOBBY,
            context,
        )
    }

    override fun onEventRemoved(item: EventRacingListItem) {
        // Passes the event's own itemIndex as the position, so a removed event opens exactly as a
        // moved one does.
        onEventMoved(item, item.event.itemIndex)
    }

    /**
     * The position argument does not affect the result; the opened page is tagged with the enum
     * constant name of pageType as its source page.
     */
    override fun onEventMoved(item: EventRacingListItem, position: Int) {
        ValtaRenActions.openEvent(
            navigation,
            item.event,
            SingleEventArgs(sourcePage = pageType.name)
        )
    }

    override fun onEventUpdated(eventData: EventRacingListItem, position: Int) {
        ValtaRenActions.openEvent(navigation, eventData.event)
    }

    override fun onSelectionAdded(item: ListItemRacingSelection, position: Int) {
        ValtaRenActions.openEvent(navigation, item.event)
    }

    /**
     * Toggling flips the selection's state in the betting manager, so this removes the selection
     * only when it is currently selected.
     */
    override fun onSelectionRemoved(item: ListItemRacingSelection, position: Int) {
        context.bettingManager.toggleSelection(item)
    }

    override fun onLoadingChanged(isLoading: Boolean) {
        // Hands this handler and the flag to NextRacesHelper instead of changing any state here.
        NextRacesHelper.applyFlag(this, isLoading)
    }
}
