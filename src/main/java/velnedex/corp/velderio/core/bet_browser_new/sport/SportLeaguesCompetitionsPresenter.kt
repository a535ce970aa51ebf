package velnedex.corp.velderio.core.bet_browser_new.sport

import app.analytics.AnalyticsEventHub
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.bet_browser_new.ValtaRenSection
import velnedex.corp.velderio.core.bet_browser_new.PageDescriptor
import velnedex.corp.velderio.core.tasks.AsyncTask

/**
 * Reuses the competitions rendering of SportCompetitionsPresenter but loads the sport overview
 * instead of a competitions list.
 */
class SportLeaguesCompetitionsPresenter(context: ClientContext, desc: PageDescriptor) :
    SportCompetitionsPresenter(context, desc) {

    override fun createTask(): AsyncTask<SportOverviewData> {
        return mClientContext.userData.loadOverview(pageDescriptor, pageSource)
    }

    override val pageKey: String
        get() = "sport_leagues_competitions"

    /**
     * Tracking is keyed by the sport's id and category key rather than the page id, then the page
     * is marked tracked.
     */
    override fun trackView() {
        val sportData = pageDescriptor.getSport()
        val eventHub = AnalyticsEventHub.IMPL
        eventHub.onSelectionNavigated(pageSource, ValtaRenSection.COMPETITIONS, sportData.sportId)
        eventHub.onCategoryJoined(pageSource, sportData.categoryKey, pageDescriptor.title)
        markTracked()
    }
}
