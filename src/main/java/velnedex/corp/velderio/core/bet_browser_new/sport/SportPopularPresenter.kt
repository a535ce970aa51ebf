/*
 * Fetches a sport's summary through the user data's loadSportsSummary, using this page's
 * descriptor and page source, and turns the widgets it returns into list rows for the view. The
 * presenter is also the callback of the rows it builds: the sport list rows report link taps to
 * it, and the popular selection rows report bets and event taps to it. trackView reports the
 * popular section and the sport id to analytics, then finishes loading.
 */
package velnedex.corp.velderio.core.bet_browser_new.sport

import app.analytics.AnalyticsEventHub
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.bean.Event
import velnedex.corp.velderio.core.bean.Market
import velnedex.corp.velderio.core.bean.Selection
import velnedex.corp.velderio.core.bean.SportsRibbonLink
import velnedex.corp.velderio.core.bet_browser_new.BrowserPresenter
import velnedex.corp.velderio.core.bet_browser_new.PageDescriptor
import velnedex.corp.velderio.core.bet_browser_new.ValtaRenActions
import velnedex.corp.velderio.core.bet_browser_new.ValtaRenNewContract
import velnedex.corp.velderio.core.bet_browser_new.ValtaRenSection
import velnedex.corp.velderio.core.bet_browser_new.content.MevView
import velnedex.corp.velderio.core.betting.BetSelection2
import velnedex.corp.velderio.core.betting.WidgetType
import velnedex.corp.velderio.core.data.BaseListItem
import velnedex.corp.velderio.core.data.NoDataItem
import velnedex.corp.velderio.core.data.SportListWidgetItemData
import velnedex.corp.velderio.core.lobby.sports.widget.PopularSelectionItemData
import velnedex.corp.velderio.core.lobby.sports.widget.PopularSelectionWidget
import velnedex.corp.velderio.core.lobby.sports.widget.PopularSelectionWidgetItemData
import velnedex.corp.velderio.core.lobby.sports.widget.SportListWidget
import velnedex.corp.velderio.core.navigation.PageType
import velnedex.corp.velderio.core.tasks.AsyncTask

/**
 * The popular tab of a sport: the sport's summary widgets in the order served, the sport links
 * and the popular selections. Without any of them the page shows the no-data row.
 */
class SportPopularPresenter(context: ClientContext, desc: PageDescriptor) :
    BrowserPresenter<MevView<ValtaRenNewContract>, ValtaRenNewContract, SportHomeData>(context, desc),
    SportListWidgetItemData.LinkCallback, PopularSelectionItemData.PopularSelectionCallback {

    override val pageName: String
        get() = "sport_popular"

    /**
     * The task yields SportHomeData, the type onDataReceived takes, so the widgets read there come
     * from this summary request.
     */
    override fun createLoadTask(): AsyncTask<SportHomeData> {
        return mClientContext.userData.loadSportsSummary(descriptor(), pageSource())
    }

    override fun onDataReceived(data: SportHomeData) {
        super.onDataReceived(data)
        val items = ArrayList<BaseListItem>()
        // Widgets of any other type match no branch and add no row. For example, served widgets of
        // a sport list, a popular selections widget with no selections and some other widget give
        // one row.
        for (widget in data.data.widgets) {
            when (widget) {
                is SportListWidget -> items.add(SportListWidgetItemData(widget, this, widget.getItems(mClientContext)))
                // A popular selections widget without selections is left out.
                is PopularSelectionWidget -> if (widget.selections.isNotEmpty()) {
                    items.add(PopularSelectionWidgetItemData(widget, this))
                }
            }
        }
        // When no widget made a row, the list still gets one item, so the view never receives an
        // empty list.
        if (items.isEmpty()) {
            items.add(NoDataItem())
        }
        runOnView { view -> view.setItems(items) }
    }

    override fun trackView() {
        // The section is always POPULAR, and the sport id comes from this page's descriptor rather
        // than from the loaded data. Loading is finished only after the view is tracked.
        AnalyticsEventHub.IMPL.onSelectionNavigated(pageSource(), ValtaRenSection.POPULAR, descriptor().sport.sportId)
        finishLoading()
    }

    override fun onLinkClick(link: SportsRibbonLink) {
        // Each SportListWidgetItemData is given this presenter as its link callback, so a tapped
        // link reaches the presenter's onLinkClicked here.
        onLinkClicked(link)
    }

    /**
     * Bets from this tab carry the popular selections widget and the sport popular page as source.
     */
    override fun onSelectionChosen(event: Event, market: Market, selection: Selection) {
        // The bet is placed with the bet browser as its page type, whichever widget row the tap
        // came from.
        PopularSelectionItemData.placeBet(
            mClientContext, event, market, selection,
            BetSelection2(WidgetType.POPULAR_SELECTIONS_WIDGET, BetSelection2.SelectionPage.SPORT_POPULAR),
            PageType.BET_BROWSER)
    }

    override fun onEventOpened(event: Event) {
        // Opens the event through the bound view's navigation, inside runOnView.
        runOnView { view -> ValtaRenActions.openEvent(view.getNavigation(), event) }
    }
}
