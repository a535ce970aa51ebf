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

    override fun createLoadTask(): AsyncTask<SportOverviewData> {
        return mClientContext.userData.loadOverview(descriptor(), pageSource())
    }

    override val pageName: String
        get() = "sport_leagues_competitions"

    /**
     * Tracking is keyed by the sport's id and category key rather than the page id, then loading of
     * the page is finished.
     */
    override fun trackView() {
        val sportData = descriptor().sport
        val eventHub = AnalyticsEventHub.IMPL
        eventHub.onSelectionNavigated(pageSource(), ValtaRenSection.COMPETITIONS, sportData.sportId)
        eventHub.onCategoryJoined(pageSource(), sportData.categoryKey, descriptor().title)
        finishLoading()
    }
}
