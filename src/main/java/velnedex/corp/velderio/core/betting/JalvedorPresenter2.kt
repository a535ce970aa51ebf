/*
 * Keeps the jalvedor bar in step with the betting manager, the lobby tabs and page navigation, by
 * posting view actions that either render the pick count, label and total odds or change the bar's
 * state. Listeners on the betting manager are registered once in init, while tab and navigation
 * listeners follow view bind, unbind and page push or close. A placement summary with no failed
 * picks is stored and shown as SUCCESS. After 5000 ms the placed picks are cleared unless the
 * summary page is open, and after a further 500 ms the bar returns to DEFAULT and the stored data
 * is dropped. While that data is stored, setupView opens the jalvedor with it serialized, and
 * rebinding shows SUCCESS again.
 */
package velnedex.corp.velderio.core.betting

import velnedex.corp.velderio.core.BasePresenter
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.UiStringKey
import velnedex.corp.velderio.core.betting.data.bet_placement_summary.BetPlacementSummaryData
import velnedex.corp.velderio.core.betting.view.JalveDorView2
import velnedex.corp.velderio.core.lobby.LobbyPage
import velnedex.corp.velderio.core.lobby.LobbyTab
import velnedex.corp.velderio.core.navigation.Navigator
import velnedex.corp.velderio.core.navigation.NavigationEntry
import velnedex.corp.velderio.core.navigation.PageType
import app.tabs.TabsView

/**
 * Drives the jalvedor bar: re-renders on jalvedor refreshes, lobby tab changes and page navigation,
 * and moves through PROCESSING, SUCCESS and DEFAULT as bet placement reports progress.
 */
class JalvedorPresenter2(context: ClientContext) : AbstractBettingPresenter(context), Navigator.NavigationListener {
    /**
     * Set only by updateTotalOdds. When neither of its branches matches, the previous text is
     * kept.
     */
    private var totalOdds = ""

    /**
     * Non-null while a successful placement is still awaiting display. Both onViewBound and
     * setupView branch on it, and resetBetPlacement and clearBetPlacementAndReset set it back to
     * null.
     */
    private var betPlacementData: BetPlacementSummaryData? = null
    private var lastJalvedorState: JalvedorState2? = null
    /**
     * canShowJalvedor depends on whether the Home tab is current, so a tab change triggers a
     * re-render.
     */
    private val lobbyTabsListener: TabsView.TabsListener<LobbyTab> = object : TabsView.TabsListener<LobbyTab> {
        override fun onTabSelected(tab: LobbyTab) {
            postViewAction(object : BasePresenter.ViewAction<JalveDorView2> {
                override fun apply(view: JalveDorView2) {
                    renderOnView(view)
                }
            })
        }
    }
    private val jalvedorListener: JalvedorObservable.JalvedorObserver = object : JalvedorObservable.JalvedorObserverAdapter() {

        override fun onJalvedorRefreshed() {
            // The odds are recomputed before the render is posted, so the render uses the
            // refreshed selections.
            refreshTotalOdds()
            postViewAction(object : BasePresenter.ViewAction<JalveDorView2> {
                override fun apply(view: JalveDorView2) {
                    renderOnView(view)
                }
            })
        }
    }

    /**
     * One shared instance is used both by showSuccess's delayed post and by onPageOpened's
     * runWhenResumed.
     */
    private val removeSuccessfulPicksTask: Runnable = Runnable { showBetPlacementIfNotSummary() }
    private val betplacementListener: BetListenerRegistry.BetStateListener = object : BetListenerRegistry.NoOpBetStateListener() {
        override fun onRefresh() {
            postViewAction(object : BasePresenter.ViewAction<JalveDorView2> {
                override fun apply(view: JalveDorView2) {
                    view.setState(JalveDorView2.JalveDorState.PROCESSING)
                }
            })
        }

        override fun onSummaryUpdated(responseData: BetPlacementSummaryData?, jalvedorState: JalvedorState2, numberOfBets: Int) {
            // Only a non-null response without failed picks counts as success. Anything else
            // stores nothing and returns the bar to DEFAULT after 1000 ms.
            if (responseData != null && !responseData.hasFailedPicks()) {
                setBetPlacementData(responseData)
                // Stored together with the data because setupView dereferences lastJalvedorState
                // whenever betPlacementData is set.
                setLastJalvedorState(jalvedorState)
                postViewAction(object : BasePresenter.ViewAction<JalveDorView2> {
                    override fun apply(view: JalveDorView2) {
                        showSuccessOnView(view)
                    }
                })
            } else {
                postViewAction(object : BasePresenter.ViewAction<JalveDorView2> {
                    override fun apply(view: JalveDorView2) {
                        view.postDelayed2({ view.setState(JalveDorView2.JalveDorState.DEFAULT) }, 1000)
                    }
                })
            }
        }
    }

    /**
     * Registered at construction rather than on view bind, so jalvedor and placement updates are
     * received even while no view is bound.
     */
    init {
        // Neither listener is removed in the code here.
        mClientContext.getBettingManager().registerObserver(jalvedorListener)
        mClientContext.getBettingManager().addListener(betplacementListener)
    }

    fun setBetPlacementData(data: BetPlacementSummaryData?) {
        this.betPlacementData = data
    }

    fun setLastJalvedorState(state: JalvedorState2?) {
        this.lastJalvedorState = state
    }

    fun showSuccessOnView(view: JalveDorView2) {
        showSuccess(view)
    }

    fun renderOnView(view: JalveDorView2) {
        renderView(view)
    }

    /**
     * Once the data is cleared, onViewBound and setupView no longer take their success paths.
     */
    fun clearBetPlacementAndReset(view: JalveDorView2) {
        betPlacementData = null
        view.setState(JalveDorView2.JalveDorState.DEFAULT)
    }

    fun renderOnPageClosed(view: JalveDorView2) {
        renderView(view)
    }

    /**
     * The placed picks are cleared only when the summary page is not open.
     */
    fun showBetPlacementIfNotSummary() {
        if (!mClientContext.getNavigation().isPageOpened(PageType.BETPLACEMENT_SUMMARY)) {
            BetPlacementPresenter.clearSummaryPicks(mClientContext, betPlacementData)
        }
    }

    fun refreshTotalOdds() {
        updateTotalOdds()
    }

    /**
     * Timeline from showSuccess: SUCCESS at 0 ms, a re-render at 5000 ms, then DEFAULT with the
     * data dropped at 5500 ms.
     */
    fun showSuccessAndReset(view: JalveDorView2) {
        renderView(view)
        view.postDelayed2({ resetBetPlacement(view) }, 500)
    }

    fun resetBetPlacement(view: JalveDorView2) {
        betPlacementData = null
        view.setState(JalveDorView2.JalveDorState.DEFAULT)
    }

    fun onPageOpened(page: NavigationEntry?, view: JalveDorView2) {
        renderView(view)

        // The entry must be non-null. onPagePushed always passes a non-null page.
        val entry: NavigationEntry = page!!
        if (entry.getType() === PageType.BETPLACEMENT_SUMMARY) {
            // Opening the summary page calls off the pending removal of the placed picks. Stored
            // data is reset after 200 ms, so success is not shown again on rebind.
            view.runWhenResumed(removeSuccessfulPicksTask)
            view.postDelayed2({ clearBetPlacementAndReset(view) }, 200)
        }
    }

    /**
     * On a lobby page with extraData, only the Home tab may show the bar. Every page also needs at
     * least one pick and a visible JALVEDOR layer.
     */
    fun canShowJalvedor(navigation: Navigator): Boolean {
        // Example: a lobby page with extraData whose current tab is not Home, or whose tabs are
        // null, returns false no matter how many picks exist. A lobby page without extraData is
        // judged only by the check at the end.
        val page: NavigationEntry? = navigation.getCurrentEntry()
        if (page is LobbyPage) {
            val extraData = page.getExtraData()
            if (extraData != null) {
                val tabs = page.getTabs()
                val currentTab = tabs?.currentTab
                if (currentTab != LobbyTab.HomeTab) {
                    return false
                }
            }
        }
        return mClientContext.getBettingManager().size() > 0 && navigation.isLayerVisible(PageType.LayerType.JALVEDOR)
    }

    fun hasPickCountError(errors: Collection<BetError>): Boolean {
        // Returns true when any error is one of the three pick-count errors. An empty collection
        // gives false.
        val error = errors.firstOrNull {
            when (it) {
                BetError.WRONG_PICKS_MIN_NUMBER,
                BetError.WRONG_PICKS_MAX_NUMBER,
                BetError.COMBO_PREVENTION -> true
                else -> false
            }
        }
        return error != null
    }

    fun hasBlockingError(errors: Collection<BetError>): Boolean {
        // Returns true when any error is in this suspension, expiry or restriction set. An empty
        // collection gives false.
        val error = errors.firstOrNull {
            when (it) {
                BetError.BET_PLACEMENT_DISABLED,
                BetError.BET_PLACEMENT_DISABLED_KYC,
                BetError.POSSIBLE_WINNINGS_EXCEEDS_EXTRA,
                BetError.LOGICAL_RESTRICTION_WAGER_BLOCK,
                BetError.LOGICAL_RESTRICTION_WAGER_BLOCK_QUESTIONNAIRE,
                BetError.LOGICAL_RESTRICTION_CAS_BONUS_SB_WAGER_BLOCK,
                BetError.SELECTION_SUSPENDED,
                BetError.SELECTION_EXPIRED,
                BetError.EVENT_SUSPENDED,
                BetError.EVENT_EXPIRED,
                BetError.MARKET_SUSPENDED -> true
                else -> false
            }
        }
        return error != null
    }

    override fun onViewBound(view: JalveDorView2) {
        super.onViewBound(view)

        // The navigation listener is added only on the next line, so the current entry's tabs are
        // subscribed here directly.
        addTabsListener(view.navigation.currentEntry)
        view.navigation.addNavigationListener(this)
        // Stored data restarts showSuccess, which schedules the 5000 ms tasks again. Otherwise the
        // state follows the manager's isPlacingBets flag.
        if (betPlacementData != null) {
            showSuccess(view)
        } else {
            view.setState(if (mClientContext.getBettingManager().isPlacingBets) JalveDorView2.JalveDorState.PROCESSING else JalveDorView2.JalveDorState.DEFAULT)
        }
        // The odds are updated before rendering so the bar does not show a stale value from before
        // the bind.
        updateTotalOdds()
        renderView(view)
    }

    override fun onViewUnbound(view: JalveDorView2) {
        super.onViewUnbound(view)
        // This mirrors the subscription made in onViewBound for the current entry.
        removeTabsListener(view.navigation.currentEntry)
        view.navigation.removeNavigationListener(this)
    }

    fun showSuccess(view: JalveDorView2) {
        view.setState(JalveDorView2.JalveDorState.SUCCESS)
        // Both tasks share the same 5000 ms delay; the picks-removal task is posted first.
        view.postDelayed2(removeSuccessfulPicksTask, 5000)
        view.postDelayed2({ showSuccessAndReset(view) }, 5000)
    }

    fun addTabsListener(page: NavigationEntry?) {
        if (page is LobbyPage) {
            val tabs = page.getTabs()
            // When tabs are not created yet, subscription waits for whenTabsReady.
            if (tabs == null) {
                // Tabs are created later; subscribe once they exist
                page.whenTabsReady { registerTabsListener(page) }
            } else {
                page.getTabs()?.addTabsListener(lobbyTabsListener)
            }
        }

    }

    fun registerTabsListener(page: NavigationEntry?) {
        // Called only from addTabsListener's whenTabsReady callback, where the page is already
        // known to be a LobbyPage.
        val tabsViewModel = (page as LobbyPage).getTabs()
        tabsViewModel?.addTabsListener(lobbyTabsListener)
    }

    fun removeTabsListener(page: NavigationEntry?) {
        if (page is LobbyPage) {
            val tabs = page.getTabs()
            if (tabs != null) {
                tabs.removeTabsListener(lobbyTabsListener)
            }
        }
    }

    /**
     * With one selection, the result is that bet's odds in the user's odds format, or an empty
     * string when it has a blocking error, is a ForecastBet, or the manager reports a blocked bet.
     * With more than one, the result is the acca total unless a forecast exists or there are no
     * selections.
     */
    fun updateTotalOdds() {
        val manager = mClientContext.getBettingManager()
        if (manager.getSelections().size == 1) {
            val bet = manager.selections.iterator().next()
            var odds = ""
            val errors = bet!!.errorsSet
            val blocked = hasBlockingError(errors) || bet is ForecastBet || manager.isAnyBlocked(manager.bets)
            if (!blocked) {
                odds = bet.oddsState.current?.getFormat(mClientContext.userDataManager.settings.oddsFormat)!!
            }
            totalOdds = odds
        } else if (manager.size() > 1) {
            val hasForecast = manager.bets.firstOrNull { it is ForecastBet } != null
            if (!hasForecast && !manager.selections.isEmpty()) {
                if (manager.isPlaceable2) {
                    // In ACCA mode the current summary is used; in any other mode the ACCA mode
                    // state is used, so the bar still shows acca odds.
                    val results: BetPlacementSummary = if (manager.mode == BetType.ACCA) manager.getSummaryFor(BetType.ACCA)!! else manager.getModeState(BetType.ACCA)!!
                    val accaBetType = results.mBetTypesData[BetType2.ACCA]
                    var odds = ""
                    if (accaBetType != null) {
                        // Only the first combination of the acca is checked for a block.
                        val blocked = manager.isAnyBlocked(accaBetType.combinations.iterator().next())
                        val hasError = hasBlockingError(results.mErrors) || hasPickCountError(results.mErrors)
                        if (!blocked && !hasError) {
                            odds = JalvedorPresenter4.formatStake(mClientContext, accaBetType.totalOdds)
                        }
                    }
                    totalOdds = odds
                } else {
                    // This placeholder text is shown while the manager is not placeable2.
                    totalOdds = "<odds_calculation>"
                }
            } else {
                totalOdds = ""
            }
        }
    }

    override fun onViewHidden(view: JalveDorView2) {
        super.onViewHidden(view)

        // Hiding the bar drops a SUCCESS display, but betPlacementData stays set.
        view.setState(if (mClientContext.getBettingManager().isPlacingBets) JalveDorView2.JalveDorState.PROCESSING else JalveDorView2.JalveDorState.DEFAULT)
    }

    fun renderView(view: JalveDorView2) {
        val navigation: Navigator = view.navigation
        if (canShowJalvedor(navigation)) {
            // The count is the manager's size written as a decimal string, for example "3".
            val numSelections = java.lang.Long.toString(mClientContext.getBettingManager().size().toLong())
            val jalvedor = mClientContext.getTextProvider().getEnumText(UiStringKey.JALVEDOR)!!
            view.setData(JalveDorView2.JalveDorData(numSelections, jalvedor, totalOdds, false))
        } else {
            // This hides the bar when canShowJalvedor rejects the page, the tab, an empty bet list
            // or a hidden layer.
            view.hide()
        }
    }

    override fun onPagePushed(navigation: Navigator, page: NavigationEntry) {
        // The tab listener is added at once, while the render waits for the view action.
        addTabsListener(page)
        postViewAction(object : BasePresenter.ViewAction<JalveDorView2> {
            override fun apply(view: JalveDorView2) {
                onPageOpened(page, view)
            }
        })
    }

    override fun onPageClosed(navigation: Navigator, page: NavigationEntry) {
        removeTabsListener(page)
        postViewAction(object : BasePresenter.ViewAction<JalveDorView2> {
            override fun apply(view: JalveDorView2) {
                renderOnPageClosed(view)
            }
        })
    }

    override fun setupView(view: JalveDorView2) {
        // The serialized data is sent together with the stored state and its section count; the
        // state is non-null whenever data is set.
        if (betPlacementData != null) {
            view.navigation.openJalveDor(BetPlacementPresenter.GSON.toJson(betPlacementData),
                    lastJalvedorState!!, betPlacementData!!.sectionDataList.size)
        } else {
            view.navigation.openJalvedor()
        }
    }
}
