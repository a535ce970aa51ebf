/*
 * Drives the open-bets tab. It narrows the loaded bets with the current filter, renders them, and
 * keeps the filter bar in step with the filters that still have matching bets. The chosen filter
 * is written to the view's settings storage under a key built from the class name and read back in
 * onViewBound, so it survives rebinding the view. onStart and onStop pair the filter listener with
 * the open-bets poller. When there are no bets, a background task picks the first soccer column
 * source and opens its league overview; if the task fails, a no-data message is shown instead.
 */
package velnedex.corp.velderio.core.my_bets

import app.analytics.AnalyticsEventHub
import app.tabs.FilterView
import velnedex.corp.velderio.core.CascadeMode
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.UiStringKey
import velnedex.corp.velderio.core.bean.ColumnSource
import velnedex.corp.velderio.core.bet_browser_new.ValtaRenPageType
import velnedex.corp.velderio.core.bet_browser_new.ValtaRenSection
import velnedex.corp.velderio.core.bet_browser_new.PageDescriptor
import velnedex.corp.velderio.core.data.BaseListItem
import velnedex.corp.velderio.core.data.NoDataItem
import velnedex.corp.velderio.core.data.SportType
import velnedex.corp.velderio.core.my_bets.data.Bet
import velnedex.corp.velderio.core.my_bets.data.EvtaVioData
import velnedex.corp.velderio.core.navigation.PageType
import velnedex.corp.velderio.core.network.http.HttpException
import velnedex.corp.velderio.core.tasks.AsyncTask
import com.fasterxml.jackson.databind.node.TextNode
import java.util.concurrent.TimeUnit

open class OpenBetsPresenter(context: ClientContext) : EvtaVioBasePresenter(context),
    FilterView.FilterSelectionListener<BetFilter>  {

    override fun isActive(): Boolean = true

    override fun isStatisticsEnabled(): Boolean = false

    override fun getCurrentTab(): EvtaVioTask.DataType = EvtaVioTask.DataType.NOT_SETTLED

    override fun getTag(): String = "evtavio_open"

    /**
     * collectBets reads this value; onViewBound and onFilterSelected set it.
     */
    private var currentFilter: BetFilter = BetFilter.ALL
    /**
     * Makes the banner-shown event fire at most once between onStart and onStop, since onStop
     * resets it.
     */
    var isMatchAlertsBannerTracked: Boolean = false

    open fun isBetVisible(clientContext: ClientContext, bet: Bet, filter: BetFilter?): Boolean {
        // The config keep-alive is in minutes and is converted to milliseconds, so 5 becomes
        // 300000. A missing value gives 0.
        val endDelay = TimeUnit.MINUTES.toMillis(clientContext.appConfigManager.appConfig?.features?.evtaVio?.inPlayEventKeepAlive ?: 0L)
        return when (filter) {
            BetFilter.IN_PLAY -> bet.isInPlay(
                clientContext,
                endDelay
            )
            BetFilter.PRE_MATCH -> bet.isPreMatch(clientContext, endDelay)
            else -> true
        }
    }

    open fun tabName(): String {
        return "OPEN"
    }

    override fun collectBets(data: EvtaVioData): Collection<Bet> {
        return data.collectMatching(ArrayList()) { bet -> isBetVisible(mClientContext, bet, currentFilter) }
    }

    override fun addEmptyListItem(itemDataList: MutableList<BaseListItem>) {
        val view = view
        // Returns without starting the task when no view is bound or the view already has bets.
        if (view == null || view.hasBets()) {
            return
        }

        NoBetsPreloadTask(mClientContext).withListener(object : AsyncTask.TaskListener<ColumnSource?> {
            // On failure, falls back to the empty-open-bets text with a 32 dp top margin instead
            // of a league page.
            override fun onError(status: AsyncTask.TaskStatus, e: Exception) {
                postViewLockedAction { v: EvtaVioView ->
                    v.showProgress()
                    val item = NoDataItem(mClientContext.textProvider.getEnumText(UiStringKey.EMPTY_OPEN_BETS))
                    item.verticalMarginDp = 32f
                    v.showBetList(listOf(item), CascadeMode.NONE)
                }
            }

            override fun onResult(taskStatus: AsyncTask.TaskStatus, cat: ColumnSource?) {
                // A null result, or a race or virtual sport, leaves the view unchanged.
                if (cat == null) return
                val sport = cat.sport
                if (sport.isRace || sport.isVirtual) {
                    return
                }
                // Outright-only sports open the outrights section; all others open matches.
                val section = if (sport.isOutrightOnly) ValtaRenSection.OUTRIGHTS else ValtaRenSection.MATCHES
                val pageDescriptorBuilder = (PageDescriptor.PageDescriptorBuilder(cat.id, ValtaRenPageType.LEAGUE_OVERVIEW, cat.name ?: "", section.getKey(), PageType.NONE))
                    .withValue("sport", TextNode.valueOf(sport.name))
                    .withValue("my_bets_tab", TextNode.valueOf(tabName()))
                postViewLockedAction { v: EvtaVioView -> v.showValtaRen(pageDescriptorBuilder.build()) }
            }
        }).start()
    }

    override fun onStart(view: EvtaVioView) {
        super.onStart(view)
        view.filters.addFilterListener(this)
        // Polling runs only between onStart and onStop.
        dataManager.openBetsPoller.start()
    }

    override fun onStop(view: EvtaVioView) {
        super.onStop(view)
        view.filters.removeFilterListener(this)
        dataManager.openBetsPoller.stop()
        view.showProgress()
        isMatchAlertsBannerTracked = false
    }

    override fun onBetChanged(myBetData: Bet) {}

    override fun onBetActionChanged(cashout: Bet.CashOut) {
        // Re-renders from the cached data for the current tab and time filter rather than
        // reloading. When nothing is cached, nothing happens.
        val data = dataManager.getBetsFor(currentTab, timeFilter) ?: return
        this.postViewAction { view: EvtaVioView ->
            this.renderBets(
                view,
                data,
                CascadeMode.NONE
            )
        }
    }

    override fun onBetsRendered() {
        // The banner is reported only while it is actually shown and has not yet been reported in
        // this start/stop cycle.
        if (mClientContext.evtaVio.isMatchAlertsBannerShown && !isMatchAlertsBannerTracked) {
            AnalyticsEventHub.IMPL.onBannerShown("OPEN")
            isMatchAlertsBannerTracked = true
        }

        AnalyticsEventHub.IMPL.onEvtaVioPageViewed(loginManager)
        this.stopPerformanceTrace()
    }

    override fun onViewBound(view: EvtaVioView) {
        super.onViewBound(view)
        // A stored name that matches no BetFilter value falls back to ALL.
        val savedFilter = view.settingsStorage.getStringArgument(this.javaClass.getName() + "selected_filter")
        if (savedFilter != null) {
            currentFilter = BetFilter.values().find { bet -> bet.name == savedFilter }
                ?: BetFilter.ALL
        }
    }

    override fun renderBets(view: EvtaVioView, data: EvtaVioData, updateAnimation: CascadeMode?) {
        super.renderBets(view, data, updateAnimation)
        // The full set of filter options is installed only while nothing is selected; later
        // renders just update which of them are available.
        if (view.filters.selectedFilter == null) {
            view.filters.setFilters(listOf(BetFilter.IN_PLAY, BetFilter.PRE_MATCH, BetFilter.ALL), currentFilter)
        }
        view.filters.setAvailableFilters(getAvailableFilters(mClientContext, data), 0)
    }

    override fun onFilterSelected(filter: BetFilter) {
        currentFilter = filter
        // The filter is stored after the reload is requested, and only if a view is present to run
        // the posted action.
        reloadBets()
        this.postViewAction { view: EvtaVioView ->
            view.settingsStorage.putStringArgument(javaClass.name + "selected_filter", filter.name)
        }
    }

    /**
     * Each filter is offered only when at least one bet matches it, and ALL is appended last only
     * if another filter made it in. For example, only pre-match bets gives [PRE_MATCH, ALL], and
     * no bets gives an empty list.
     */
    fun getAvailableFilters(clientContext: ClientContext, data: EvtaVioData): List<BetFilter> {
        val filters: MutableList<BetFilter> = ArrayList()
        if (!data.collectMatching(
                java.util.ArrayList()
            ) { bet -> isBetVisible(clientContext, bet, BetFilter.IN_PLAY)
            }.isEmpty()
        ) {
            filters.add(BetFilter.IN_PLAY)
        }
        if (!data.collectMatching(
                java.util.ArrayList()
            ) { bet -> isBetVisible(clientContext, bet, BetFilter.PRE_MATCH)
            }.isEmpty()
        ) {
            filters.add(BetFilter.PRE_MATCH)
        }
        if (!filters.isEmpty()) {
            filters.add(BetFilter.ALL)
        }
        return filters
    }

    /**
     * Returns the first soccer column source from the user data, or null when there is none or
     * when its regular, total and outright counts are all zero. The task id includes hashCode, so
     * each instance gets its own id.
     */
    class NoBetsPreloadTask(context: ClientContext) : AsyncTask<ColumnSource?>(context) {
        override fun getTaskId(): String {
            return "NoBetsTask_" + hashCode()
        }

        @Throws(HttpException::class)
        override fun doInBackground(): ColumnSource? {
            val cats: List<ColumnSource>? = mContext.getUserData().listBeanRefs(SportType.SOCCER)
            val cat = if (cats.isNullOrEmpty()) null else cats[0]
            return if (cat == null || cat.getRegularCount() == 0 && cat.getTotalCount() == 0 && cat.getOutrightCount() == 0) null else cat
        }
    }
}
