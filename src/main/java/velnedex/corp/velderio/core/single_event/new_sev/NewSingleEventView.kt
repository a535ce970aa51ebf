/*
 * Declares what the single-event page must offer as a navigation page. It hands out its title,
 * event inset container, markets view and page descriptor. It also takes display commands for
 * notes, icons, the switcher, adverts, boosts and button states. Event binding goes through
 * bindEvent, which also takes a tab listener for EventPageTabs callbacks.
 */
package velnedex.corp.velderio.core.single_event.new_sev

import app.dialogs.InsetContainer
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.bean.Event
import velnedex.corp.velderio.core.bean.EventInfo
import velnedex.corp.velderio.core.bet_browser_new.PageDescriptor
import velnedex.corp.velderio.core.betting.JalvedorHost
import velnedex.corp.velderio.core.data.SportType
import velnedex.corp.velderio.core.lobby.sports.widget.WinningsBoostWidgetItemData
import velnedex.corp.velderio.core.navigation.NavigationPage
import velnedex.corp.velderio.core.single_event.EventPageTabs
import velnedex.corp.velderio.core.single_event.data.list.BetBuilderAdvertItemData
import velnedex.corp.velderio.core.single_event.new_sev.SevToolbar.IconType
import velnedex.corp.velderio.core.single_event.switcher.SingleEventSwitcherPresenter
import views.SevMarketsView

/**
 * Page contract for the single-event screen; the event, tab, switcher and jalvedor state it holds
 * is read back through these properties.
 */
interface NewSingleEventView : NavigationPage {

    fun getTitle(): String

    fun getEventData(): InsetContainer

    fun getMarketsView(): SevMarketsView

    fun showNoMarkets(show: Boolean)

    /**
     * The market board was drawn again; what the page shows beside it can follow.
     */
    fun onMarketsChanged()

    val valtaRen: PageDescriptor

    val jalveDorProvider: JalvedorHost

    fun getSwitcherState(): EventPageTabs.MediaLayout

    fun showIcon(iconType: IconType, sports: SportType)

    /**
     * closeCallback is supplied by the caller; eventNotes may be null.
     */
    fun showEventNotes(eventNotes: EventInfo?, closeCallback: () -> Unit)

    fun setSwitcherData(data: SingleEventSwitcherPresenter.SwitcherArgs)

    fun setVisible(visible: Boolean)

    fun reset()

    fun showBetBuilderAdvert(data: BetBuilderAdvertItemData?)

    fun showBigFishEvent(event: Event, isBigFish: Boolean)

    fun showWinningsBoost(data: WinningsBoostWidgetItemData?)

    /**
     * The listener passed here is the EventPageTabs.PageTabListener that tab events are reported
     * to for this event.
     */
    fun bindEvent(event: Event, listener: EventPageTabs.PageTabListener)

    fun setExpanded(expanded: Boolean)

    fun openEvent(context: ClientContext, event: Event)

    fun setButtonProperties(props: ButtonProperties)

    /**
     * As a fun interface it can be given as a lambda that takes the scale factor.
     */
    fun interface ScaleListener {
        fun applyScale(factor: Float)
    }

    /**
     * Only iconType, visible and active are required; text defaults to null and hasBadge to false,
     * so a plain icon button needs just three arguments.
     */
    data class ButtonProperties(
            val iconType: IconType, val visible: Boolean,
            val active: Boolean,
            val text: CharSequence? = null,
            val hasBadge: Boolean = false
    )
}
