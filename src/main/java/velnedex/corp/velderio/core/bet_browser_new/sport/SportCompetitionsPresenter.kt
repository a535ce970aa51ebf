/*
 * Drives the sport competitions page. createLoadTask fetches a SportOverviewData, and
 * onDataReceived turns it into a specials tab row plus a list of quick links followed by category
 * items; each is handed to the view through a runOnView callback. User actions such as event taps,
 * selection clicks, header pins and league toggles either navigate, change the betting slip, or
 * send analytics events. Pin and toggle analytics use PAGE_NAME "sport_overview", while pageName
 * reports "sport_competitions".
 */
package velnedex.corp.velderio.core.bet_browser_new.sport

import app.analytics.AnalyticsEventHub
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.data.BaseListItem
import velnedex.corp.velderio.core.bean.ColumnSource
import velnedex.corp.velderio.core.bean.Event
import velnedex.corp.velderio.core.bet_browser.CategoryHeaderListItemData.CategoryHeaderType
import velnedex.corp.velderio.core.bet_browser.QuickLinksData
import velnedex.corp.velderio.core.bet_browser_new.ValtaRenActions
import velnedex.corp.velderio.core.bet_browser_new.ValtaRenNewContract
import velnedex.corp.velderio.core.bet_browser_new.BrowserPresenter
import velnedex.corp.velderio.core.bet_browser_new.PageDescriptor
import velnedex.corp.velderio.core.bet_browser_new.content.MevView
import velnedex.corp.velderio.core.betting.BetSelection2.SelectionPage
import velnedex.corp.velderio.core.data.ListItemMevSelection
import velnedex.corp.velderio.core.data.MevSelectionHelper
import velnedex.corp.velderio.core.data.SpecialsWidgetData
import velnedex.corp.velderio.core.data.SpecialsWidgetItemData
import velnedex.corp.velderio.core.tasks.AsyncTask

open class SportCompetitionsPresenter(context: ClientContext, desc: PageDescriptor) : BrowserPresenter<MevView<ValtaRenNewContract>, ValtaRenNewContract, SportOverviewData>(context, desc), SpecialsWidgetItemData.SpecialsWidgetItemListener {

    override val pageName: String
        get() = "sport_competitions"

    public override fun createLoadTask(): AsyncTask<SportOverviewData> {
        return mClientContext.userData.fetchSportCompetitions(descriptor(), pageSource())
    }

    public override val isHeaderVisible: Boolean
        get() = true

    public override fun onDataReceived(data: SportOverviewData) {
        super.onDataReceived(data)
        // The widget is built from data.specials together with the page descriptor's type, id and
        // title; this presenter is passed as the widget's item listener through
        // SpecialsWidgetItemListener.
        val specialsData: SpecialsWidgetData = SpecialsWidgetData.create(data.specials, descriptor().pageType, SelectionPage.SPORT_COMPETITIONS, descriptor().id,
                descriptor().title, this)
        // setTabItems is called only when at least one special was built, so an empty widget is
        // never sent to the view.
        if (!specialsData.isEmpty()) {
            runOnView({ view -> addSpecials(specialsData, view) })
        }
        val items = ArrayList<BaseListItem>()
        val quickLinksData: QuickLinksData? = buildQuickLinks(data.quickLinksData, data.inPlayCounts, data.inPlayCountsBaseBySettings)
        // Quick links are added first and only when they were built and are non-empty, so they sit
        // above all category items in the list.
        quickLinksData?.takeIf { !it.isEmpty() }?.let { items.add(it) }
        var firstCategoryInfo: ColumnSource.EventGroupType? = data.getFirstCategoryInfo()
        // An H2H group type is replaced by null before list building, so the first category is
        // built as if it had no group info; any other type passes through unchanged.
        if (firstCategoryInfo === ColumnSource.EventGroupType.H2H) {
            firstCategoryInfo = null
        }
        // The flag is false here, whereas the grouped and specials presenters pass true for the
        // same call.
        items.addAll(buildCategoryItems(data.competitions, false, CategoryHeaderType.ALL_COMPETITIONS, firstCategoryInfo))
        // The whole list is built before this call and is delivered in a single setItems call
        // under this tag.
        runOnViewWithTag("SportCompetitionsPresenter.updateData", 1, { addItems(items, it) })
    }

    public override fun trackView() {
        val id: String = descriptor().id
        AnalyticsEventHub.IMPL.onSelectionErrorChanged(pageSource(), id)
        AnalyticsEventHub.IMPL.onQuickBetUsed(pageSource(), id, descriptor().title)
        // finishLoading runs only after both analytics calls have been made.
        finishLoading()
    }

    override fun onEventSelected(event: Event, position: Int) {
        MevSelectionHelper.bindSelection(this, event, position)
    }

    public override fun onEvent(event: Event) {
        runOnView({ view -> navigateToEvent(event, view) })
    }

    public override fun onHeaderPinChanged(view: MevView<ValtaRenNewContract>, header: CategoryHeaderType?, isPinned: Boolean) {
        // Any header other than FAVORITED or FEATURED, including null, is reported as
        // "all_competitions".
        val headerName = when (header) {
            CategoryHeaderType.FAVORITED -> "favourited"
            CategoryHeaderType.FEATURED -> "featured"
            else -> "all_competitions"
        }
        AnalyticsEventHub.IMPL.trackHeaderPinned(isPinned, PAGE_NAME, headerName, descriptor().id)
    }

    public override fun onLeagueToggled(view: MevView<ValtaRenNewContract>, category: ColumnSource, isOn: Boolean, position: Int) {
        AnalyticsEventHub.IMPL.onRegistrationPrompted(isOn, PAGE_NAME, "league", category.id, position)
    }

    /**
     * The selection is toggled on the slip before the content is hidden.
     */
    public override fun onSelectionClicked(recyclerPosition: Int, data: ListItemMevSelection<*>) {
        mClientContext.bettingManager.toggleSelection(data)
        runOnView({ view -> hideView(view) })
    }

    private fun navigateToEvent(event: Event, view: MevView<ValtaRenNewContract>) {
        ValtaRenActions.openEvent(view.getNavigation(), event)
    }

    private fun addItems(items: List<BaseListItem>, view: MevView<ValtaRenNewContract>) {
        view.setItems(items)
    }

    private fun addSpecials(data: SpecialsWidgetData, view: MevView<ValtaRenNewContract>) {
        view.setTabItems(listOf(data))
    }

    private fun hideView(view: MevView<ValtaRenNewContract>) {
        view.hideContent()
    }

    companion object {
        /**
         * This differs from pageName and is used only by the header-pin and league-toggle
         * analytics calls.
         */
        private val PAGE_NAME: String = "sport_overview"
    }
}
