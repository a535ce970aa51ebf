/*
 * Describes one popular-selection row in a list: a BetSummary together with the event, market and
 * selection it refers to, two display flags and a callback for picks and event taps. The row's
 * list id is the summary's selectionId. The companion offers two helpers: one opens the
 * single-event page tagged with the source page name, and the other sends a selection to the
 * betting manager to create a validated bet.
 */
package velnedex.corp.velderio.core.lobby.sports.widget

import velnedex.corp.velderio.core.data.ListItem

import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.bean.BetSummary
import velnedex.corp.velderio.core.bean.Event
import velnedex.corp.velderio.core.bean.Market
import velnedex.corp.velderio.core.bean.Selection
import velnedex.corp.velderio.core.bet_browser_new.ValtaRenActions
import velnedex.corp.velderio.core.betting.BetSelection2
import velnedex.corp.velderio.core.data.BaseListItem
import velnedex.corp.velderio.core.navigation.Navigator
import velnedex.corp.velderio.core.navigation.PageType
import velnedex.corp.velderio.core.single_event.data.SingleEventArgs

class PopularSelectionItemData(
    val popularSelection: BetSummary,
    val event: Event,
    val market: Market,
    val selection: Selection,
    val callback: PopularSelectionCallback,
    showEventName: Boolean,
    useFullScreenWidth: Boolean
) : BaseListItem(popularSelection.selectionId) {

    /**
     * Receives the row's user actions: choosing a selection passes the event, market and selection
     * together, while opening an event passes only the event.
     */
    interface PopularSelectionCallback {
        fun onSelectionChosen(event: Event, market: Market, selection: Selection)
        fun onEventOpened(event: Event)
    }

    val showEventName: Boolean
    val useFullScreenWidth: Boolean

    init {
        this.useFullScreenWidth = useFullScreenWidth
        this.showEventName = showEventName
    }

    override fun getType(): ListItem.ItemType = ListItem.ItemType.POPULAR_SELECTION_ITEM

    /**
     * Two rows are equal only when every constructor value matches, callback included, so rows
     * holding different callback objects count as different.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PopularSelectionItemData) return false
        if (popularSelection != other.popularSelection) return false
        if (event != other.event) return false
        if (market != other.market) return false
        if (selection != other.selection) return false
        if (callback != other.callback) return false
        if (showEventName != other.showEventName) return false
        if (useFullScreenWidth != other.useFullScreenWidth) return false
        return true
    }

    /**
     * Mixes the same seven values that equals compares, multiplying by 31 at each step, so equal
     * rows always hash alike.
     */
    override fun hashCode(): Int {
        var result = popularSelection.hashCode()
        result = 31 * result + event.hashCode()
        result = 31 * result + market.hashCode()
        result = 31 * result + selection.hashCode()
        result = 31 * result + callback.hashCode()
        result = 31 * result + showEventName.hashCode()
        result = 31 * result + useFullScreenWidth.hashCode()
        return result
    }

    override fun toString(): String {
        return "PopularSelectionItemData(popularSelection=$popularSelection, event=$event, market=$market," +
                " selection=$selection, callback=$callback, showEventName=$showEventName," +
                " useFullScreenWidth=$useFullScreenWidth)"
    }

    companion object {
        fun navigateToEvent(event: Event, pageType: PageType, navigation: Navigator, sportPopularScreen: String?) {
            // The page type's enum name becomes the sourcePage passed on to the single-event page.
            val singleEventArgs = SingleEventArgs(sourcePage = pageType.name)
            ValtaRenActions.openEvent(navigation, event, singleEventArgs)
        }

        fun placeBet(
            clientContext: ClientContext,
            event: Event,
            market: Market,
            selection: Selection,
            betExtraData: BetSelection2,
            sourcePage: PageType
        ) {
            // Hands the bet over with its extra data; the last argument is always null here.
            clientContext.bettingManager.createValidatedBet(event, market, selection, betExtraData, null)
        }
    }
}
