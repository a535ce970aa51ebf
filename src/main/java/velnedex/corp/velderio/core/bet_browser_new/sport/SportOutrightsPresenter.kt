/*
 * Presents the outrights page by loading SportCompetitionsData2 through userData.loadCompetitions,
 * turning its competitions into list items and pushing them to the view. updateData first lets the
 * base presenter take the data, then builds items with an ALL_COMPETITIONS header and the first
 * category's info. trackView sends two analytics events keyed by the descriptor id and then
 * finishes loading.
 */
package velnedex.corp.velderio.core.bet_browser_new.sport

import velnedex.corp.velderio.core.data.BaseListItem
import app.analytics.AnalyticsEventHub
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.bet_browser.CategoryHeaderListItemData
import velnedex.corp.velderio.core.bet_browser_new.ValtaRenNewContract
import velnedex.corp.velderio.core.bet_browser_new.BrowserPresenter
import velnedex.corp.velderio.core.bet_browser_new.PageDescriptor
import velnedex.corp.velderio.core.bet_browser_new.content.MevView
import velnedex.corp.velderio.core.tasks.AsyncTask

class SportOutrightsPresenter(context: ClientContext, desc: PageDescriptor) :
    BrowserPresenter<MevView<ValtaRenNewContract>, ValtaRenNewContract, SportCompetitionsData2>(
        context,
        desc
    ) {

    override val pageName: String
        get() = "sport_outrights"

    override fun createLoadTask(): AsyncTask<SportCompetitionsData2> =
        mClientContext.userData.loadCompetitions(descriptor(), pageSource())

    override fun updateData(data: SportCompetitionsData2) {
        super.updateData(data)
        // The items are collected into a local list before the view callback, so the view receives
        // the finished list in one setItems call.
        val items = mutableListOf<BaseListItem>()
        items.addAll(
            buildCategoryItems(
                data.competitions,
                true,
                CategoryHeaderListItemData.CategoryHeaderType.ALL_COMPETITIONS,
                data.getFirstCategoryInfo()
            )
        )
        // The tag string and the value 1 are passed to runOnViewWithTag as they stand; the view
        // only ever sees the list built above.
        runOnViewWithTag("SportOutrightsPresenter.updateData", 1) { view: MevView<ValtaRenNewContract> ->
            view.setItems(items)
        }
    }

    /**
     * Reports against the page descriptor's id and title. finishLoading runs only after both events
     * are sent.
     */
    override fun trackView() {
        val categoryId = descriptor().id
        val eventHub = AnalyticsEventHub.IMPL
        eventHub.onSelectionErrorChanged(pageSource(), categoryId)
        eventHub.onCategoryChanged(pageSource(), categoryId, descriptor().title)
        finishLoading()
    }
}
