/*
 * Presents the sport specials page. It loads a SportCompetitionsData, builds category items from
 * its competitions, pushes them to the view in one tagged update, and reports the view to
 * analytics. Unlike SportCompetitionsPresenter, it shows no specials widget or quick links.
 */
package velnedex.corp.velderio.core.bet_browser_new.sport

import velnedex.corp.velderio.core.data.BaseListItem
import app.analytics.AnalyticsEventHub
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.bean.ColumnSource
import velnedex.corp.velderio.core.bet_browser.CategoryHeaderListItemData.CategoryHeaderType
import velnedex.corp.velderio.core.bet_browser_new.ValtaRenNewContract
import velnedex.corp.velderio.core.bet_browser_new.BrowserPresenter
import velnedex.corp.velderio.core.bet_browser_new.PageDescriptor
import velnedex.corp.velderio.core.bet_browser_new.content.MevView
import velnedex.corp.velderio.core.tasks.AsyncTask

class SportSpecialsPresenter(context: ClientContext, desc: PageDescriptor) : BrowserPresenter<MevView<ValtaRenNewContract>, ValtaRenNewContract, SportCompetitionsData>(context, desc) {

    override val pageName: String
        get() = "sport_specials"

    public override fun createLoadTask(): AsyncTask<SportCompetitionsData> {
        return mClientContext.userData.fetchSportSpecials(descriptor(), pageSource())
    }

    public override fun onDataReceived(data: SportCompetitionsData) {
        super.onDataReceived(data)
        val items = ArrayList<BaseListItem>()

        val competitions: List<ColumnSource> = data.competitions
        // The first category's group info is passed as it is, including H2H, and the flag is set
        // to true, as in the grouped presenter.
        items.addAll(buildCategoryItems(competitions, true, CategoryHeaderType.ALL_COMPETITIONS, data.getFirstCategoryInfo()))
        runOnViewWithTag("SportSpecialsPresenter.updateData", 1, { addItems(items, it) })
    }

    public override fun trackView() {
        val id: String = descriptor().id
        AnalyticsEventHub.IMPL.onSelectionErrorChanged(pageSource(), id)
        AnalyticsEventHub.IMPL.onCategorySearched(pageSource(), id, descriptor().title)
        // finishLoading runs only after both analytics events have been sent.
        finishLoading()
    }

    private fun addItems(items: List<BaseListItem>, view: MevView<ValtaRenNewContract>) {
        view.setItems(items)
    }
}
