/*
 * Presents one tab of a sport's grouped competitions, with the tab chosen by descriptor().tabId.
 * The tab id selects the page name and the analytics call, while loading and list building are the
 * same for every tab. Data arrives as SportOverviewExtendedData, and its competitions become
 * category items that are pushed to the view in one tagged update.
 */
package velnedex.corp.velderio.core.bet_browser_new.sport

import velnedex.corp.velderio.core.data.BaseListItem
import app.analytics.AnalyticsEventHub
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.bean.ColumnSource
import velnedex.corp.velderio.core.bet_browser.CategoryHeaderListItemData.CategoryHeaderType
import velnedex.corp.velderio.core.bet_browser_new.ValtaRenNewContract
import velnedex.corp.velderio.core.bet_browser_new.ValtaRenView
import velnedex.corp.velderio.core.bet_browser_new.BrowserPresenter
import velnedex.corp.velderio.core.bet_browser_new.PageDescriptor
import velnedex.corp.velderio.core.tasks.AsyncTask

open class SportGroupedCompetitionsPresenter(context: ClientContext, desc: PageDescriptor) : BrowserPresenter<ValtaRenView<ValtaRenNewContract>, ValtaRenNewContract, SportOverviewExtendedData>(context, desc) {

    override val pageName: String?
        get() {
            val tabId: String = descriptor().tabId
            var pageName: String? = null
            // The three known tab ids map to fixed names, so "OUTRIGHTS" gives "sport_outrights";
            // any other id leaves pageName null.
            when (tabId) {
                "OUTRIGHTS_AND_SPECIALS" -> pageName = "sport_outright_specials"
                "OUTRIGHTS" -> pageName = "sport_outrights"
                "COMPETITIONS" -> pageName = "sport_competitions"
            }
            return pageName
        }

    public override fun createLoadTask(): AsyncTask<SportOverviewExtendedData> {
        return mClientContext.userData.fetchSportGroupedCompetitions(descriptor(), pageSource())
    }

    public override fun onDataReceived(data: SportOverviewExtendedData) {
        super.onDataReceived(data)
        val items = ArrayList<BaseListItem>()
        val competitions: List<ColumnSource> = data.competitions
        // Unlike SportCompetitionsPresenter, this passes the first category's group info through
        // unchanged, including H2H, and sets the flag to true.
        items.addAll(buildCategoryItems(competitions, true, CategoryHeaderType.ALL_COMPETITIONS, data.getFirstCategoryInfo()))
        runOnViewWithTag("SportGroupedCompetitionsPresenter.updateData", 1, { addItems(items, it) })
    }

    public override fun trackView() {
        val id: String = descriptor().id
        AnalyticsEventHub.IMPL.onSelectionErrorChanged(pageSource(), id)
        val tabId: String = descriptor().tabId
        var eventHub: AnalyticsEventHub
        // For an unlisted tab id, only onSelectionErrorChanged fires before finishLoading.
        when (tabId) {
            "OUTRIGHTS_AND_SPECIALS" -> {
                eventHub = AnalyticsEventHub.IMPL
                eventHub.onOddsViewed(pageSource(), id, descriptor().title)
            }

            "OUTRIGHTS" -> {
                eventHub = AnalyticsEventHub.IMPL
                eventHub.onCategoryChanged(pageSource(), id, descriptor().title)
            }

            "COMPETITIONS" -> {
                eventHub = AnalyticsEventHub.IMPL
                eventHub.onQuickBetUsed(pageSource(), id, descriptor().title)
            }
        }
        finishLoading()
    }

    private fun addItems(items: List<BaseListItem>, view: ValtaRenView<ValtaRenNewContract>) {
        view.setItems(items)
    }
}
