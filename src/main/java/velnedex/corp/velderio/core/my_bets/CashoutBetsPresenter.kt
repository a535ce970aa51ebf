/*
 * Presents the cash-out tab of a bet list on top of the open-bets presenter: showBets puts a
 * running cash-out total and, for two or more bets, a sort control above the bets, then hands them
 * to the base renderer. The total refreshes at most once per interval, and an update that arrives
 * too soon is pushed to the view later. Bets are either fully sorted with the handler's comparator
 * or merged into the previous order so rows stay put, and flags on the shared cash-out handler
 * choose between the two. Picking a sort order in the selector sets those flags and reloads the
 * bets, which runs showBets again.
 */
package velnedex.corp.velderio.core.my_bets

import velnedex.corp.velderio.core.BasePresenter
import app.analytics.AnalyticsEventHub
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.OddsFormatter
import velnedex.corp.velderio.core.ScreenHost
import velnedex.corp.velderio.core.bet_browser.ValtaRenSelector
import velnedex.corp.velderio.core.bet_browser.BetSelectionBrowser
import velnedex.corp.velderio.core.data.BaseListItem
import velnedex.corp.velderio.core.data.ListItem
import velnedex.corp.velderio.core.data.TotalCashoutToReturnListItem
import velnedex.corp.velderio.core.my_bets.data.Bet
import velnedex.corp.velderio.core.my_bets.data.BetType
import velnedex.corp.velderio.core.my_bets.data.MyBetCashoutFilterListItem
import java.math.BigDecimal

class CashoutBetsPresenter(context: ClientContext) : OpenBetsPresenter(context), MyBetCashoutFilterListItem.ClickCallback {
    /**
     * Bet order from the last showBets that had two or more bets; merges start from it so rows
     * keep their positions between reloads.
     */
    private var lastSortedBets: List<Bet> = emptyList()
    /**
     * Total item last committed; this is the one added to the list, so within the throttle
     * interval the list shows this older total.
     */
    private var lastTotalCashoutItem: TotalCashoutToReturnListItem? = null
    /**
     * Wall-clock millis of the last committed total; zero at start, and together with the null
     * item above this forces the first refresh.
     */
    private var lastTotalCashoutUpdateTime: Long = 0

    /**
     * A bet with no cash-out data adds zero to the total.
     */
    private fun getCashoutAmount(bet: Bet): BigDecimal {
        return bet.cashOut?.amount ?: BigDecimal.ZERO
    }

    private fun showCashoutFilterDialog(
        sortOrder: CashOutManager.CashOutSortOrder, 
        anchorView: Any, 
        cashoutHandler: CashOutManager, 
        position: Int, 
        view: EvtaVioView
    ) {
        // One entry per sort order, keyed by the enum name so the listener can map the chosen id
        // back with a name lookup.
        val items = CashOutManager.CashOutSortOrder.entries.map {
            ValtaRenSelector.SelectableItem(it.name, mClientContext.textProvider.getEnumText(it))
        }
        
        view.navigation.showSelector(
            items,
            sortOrder.name,
            anchorView,
            "my_bet_cashout_filter",
            true,
            CashoutFilterListener(cashoutHandler, this, view, position)
        )
        
        view.getScrollableItemList().notifyDataChanged()
    }

    private fun updateTotalCashout(item: TotalCashoutToReturnListItem, view: EvtaVioView) {
        // The summary goes through runViewLockedAction with navigation priority rather than
        // touching the view directly.
        runViewLockedAction("updateMyBetTotalCashout", ScreenHost.ACTION_PRIORITY_NAVIGATION, BasePresenter.ViewAction { view: EvtaVioView ->
            pushTotalCashout(item, view)
        })
    }

    private fun pushTotalCashout(item: TotalCashoutToReturnListItem, view: EvtaVioView) {
        view.showCashoutSummary(item)
    }

    /**
     * Merges a fresh bet collection into the previous display order. Bets that are still present
     * keep their old relative positions but take their new instances. Bets that are new, or that
     * went from suspended to not suspended, are inserted before the first suspended bet, or
     * appended when none is suspended. Example: old [A, B, S] with S suspended and new {B, C, S,
     * A}: C is new, the rest keep their order, giving [A, B, C, S]. Bets missing from the new
     * collection are dropped.
     */
    fun mergeSortedBets(oldList: List<Bet>, newList: Collection<Bet>): List<Bet> {
        // With no previous order to keep, the new collection is taken in its own iteration order.
        if (oldList.isEmpty()) return newList.toList()

        val cashoutHandler = mClientContext.evtaVio.cashoutHandler
        // Bets that are new, or were suspended before and are no longer suspended
        val newSuspendedBets = newList.filter { newBet ->
            val oldBet = oldList.find { it.jalvedorId == newBet.jalvedorId }
            // && binds tighter than ||, so a bet counts when it has no old match or when it
            // changed from suspended to not suspended.
            oldBet == null || cashoutHandler.isSuspended(oldBet) && !cashoutHandler.isSuspended(newBet)
        }

        val newBetsIds = newSuspendedBets.map { it.jalvedorId }
        // Old bets that still exist, in old order but swapped for their new instance, so the
        // suspension checks below see the current state.
        val removedNonSuspendedBets = oldList.mapNotNull { oldBet ->
            newList.find { it.jalvedorId == oldBet.jalvedorId }
        }

        // Drops bets that will be inserted again, so an unsuspended bet leaves its old spot and is
        // not listed twice.
        val remainingOldBets = removedNonSuspendedBets.filter { oldKeptBet ->
            newBetsIds.none { id -> id == oldKeptBet.jalvedorId }
        }
        
        val result = remainingOldBets.toMutableList()
        // The check runs on the new instances; new bets go in before this index, so they land
        // above every suspended bet.
        val suspendBetIndex = result.indexOfFirst { cashoutHandler.isSuspended(it) }
        
        if (suspendBetIndex != -1) {
            result.addAll(suspendBetIndex, newSuspendedBets)
        } else {
            result.addAll(newSuspendedBets)
        }
        
        return result
    }

    /**
     * Defers the total to the end of the throttle interval; the delayed push goes straight to the
     * view and leaves lastTotalCashoutItem and the timestamp as they are.
     */
    fun scheduleTotalCashoutUpdate(item: TotalCashoutToReturnListItem, delayMs: Long) {
        postViewActionDelayed({ view: EvtaVioView ->
            updateTotalCashout(item, view)
        }, delayMs)
    }

    override fun showBets(
        view: EvtaVioView, 
        bets: Collection<Bet>, 
        params: Map<String, String>, 
        items: MutableList<BaseListItem>
    ) {
        var resultBets = bets
        
        // When the feature config is missing or disabled, everything below is skipped and the bets
        // reach the base unchanged and unsorted.
        val isCashOutEnabled = mClientContext.appConfigManager.appConfig?.features?.cashOut?.isEnabled(mClientContext) == true
        
        if (bets.isNotEmpty() && isCashOutEnabled) {
            val cashoutHandler = mClientContext.evtaVio.cashoutHandler
            val currentTime = System.currentTimeMillis()
            val timeSinceLastUpdate = currentTime - lastTotalCashoutUpdateTime
            
            // The total is refreshed at most once per TOTAL_CASHOUT_UPDATE_INTERVAL. The
            // exceptions are the first time and when an update was explicitly enabled, for example
            // by onFilterSelected.
            val shouldUpdate = lastTotalCashoutItem == null || 
                cashoutHandler.isTotalCashoutUpdateEnabled() || 
                timeSinceLastUpdate > TOTAL_CASHOUT_UPDATE_INTERVAL
                
            // Suspended bets still count toward the bet count but are left out of the amount.
            val nonSuspendedBets = bets.filter { !cashoutHandler.isSuspended(it) }
            
            // Shows "+" and the formatted sum in the balance currency, or "-" when every bet is
            // suspended.
            val totalCashoutDisplay = if (nonSuspendedBets.isNotEmpty()) {
                val totalCashoutAmount = nonSuspendedBets.asSequence().map { getCashoutAmount(it) }.fold(BigDecimal.ZERO) { acc, amount -> acc.add(amount) }
                val currency = mClientContext.userDataManager.balance.currency
                "+" + OddsFormatter.formatAmount(mClientContext, currency.currencyCode, totalCashoutAmount)
            } else {
                "-"
            }
            
            val betCount = bets.size.toString()
            val totalItem = TotalCashoutToReturnListItem(cashoutBets = betCount, cashoutAmount = totalCashoutDisplay)
            
            // Commits the new total and clears the one-off update flag, so later calls are
            // throttled again.
            if (shouldUpdate) {
                lastTotalCashoutItem = totalItem
                cashoutHandler.setTotalCashoutUpdateEnabled(false)
                lastTotalCashoutUpdateTime = currentTime
            } else {
                // Waits out the rest of the interval: if the last commit was 1200 ms ago, the push
                // is scheduled 3000 - 1200 = 1800 ms later.
                val delayMs = TOTAL_CASHOUT_UPDATE_INTERVAL - timeSinceLastUpdate
                scheduleTotalCashoutUpdate(totalItem, delayMs)
            }
            
            // Adds the committed total, which may be older than totalItem when the update was
            // deferred.
            lastTotalCashoutItem?.let { items.add(it) }
            
            val currentSortOrder = cashoutHandler.filter
            if (bets.size > 1) {
                // Keeps the previous order when no re-sort was requested and an order exists;
                // otherwise sorts and clears the request, so later reloads merge.
                val shouldUseLastSort = !cashoutHandler.isCashoutSortingEnabled() && lastSortedBets.isNotEmpty()
                
                resultBets = if (shouldUseLastSort) {
                    val mergedBets = mergeSortedBets(lastSortedBets, bets)
                    lastSortedBets = mergedBets
                    mergedBets
                } else {
                    val comparator = cashoutHandler.createComparator(currentSortOrder)
                    val sortedBets = bets.sortedWith(comparator)
                    lastSortedBets = sortedBets
                    cashoutHandler.setCashoutSortingEnabled(false)
                    sortedBets
                }
                
                // The sort control shows the text for the current order and reports anchor clicks
                // back to this presenter.
                items.add(MyBetCashoutFilterListItem(mClientContext.textProvider.getEnumText(currentSortOrder), this))
            }
        }
        
        // resultBets is still the original collection when cash-out is off, when there are no
        // bets, or when there is a single bet.
        super.showBets(view, resultBets, params, items)
    }

    override fun onBetsRendered() {
        // Track cash out action only once when page is displayed
        if (mClientContext.evtaVio.isEvtaVioAvailable() && !isMatchAlertsBannerTracked) {
            AnalyticsEventHub.IMPL.onBannerShown("CASH_OUT")
            isMatchAlertsBannerTracked = true
        }

        AnalyticsEventHub.IMPL.onCashoutViewed(loginManager)
        stopPerformanceTrace()
    }

    override fun getTag(): String { return "evtavio_cashout" }

    override fun onStart(view: EvtaVioView) {
        // The cash-out config reaches the handler before the base start runs.
        mClientContext.appConfigManager.appConfig?.features?.cashOut?.let { cashOut ->
            mClientContext.evtaVio.cashoutHandler.applyCashOutConfig(cashOut)
        }
        super.onStart(view)
    }

    override fun onAnchorClicked(anchorView: Any, position: Int) {
        val cashoutHandler = mClientContext.evtaVio.cashoutHandler
        // The sort order is read at click time and preselected in the selector.
        val currentSortOrder = cashoutHandler.filter
        
        postViewLockedAction(BasePresenter.ViewAction<EvtaVioView> { view: EvtaVioView ->
            showCashoutFilterDialog(currentSortOrder, anchorView, cashoutHandler, position, view)
        })
    }

    override fun isBetVisible(clientContext: ClientContext, bet: Bet, filter: BetFilter?): Boolean {
        // System bets are shown only when the config enables them; a missing config hides them.
        val isSystemAllowed = if (bet.getBetType() === BetType.SYSTEM) {
            clientContext.appConfigManager.appConfig?.features?.cashOut?.enableSystemBets == true
        } else {
            true
        }
        
        // A bet the handler already holds as ready to cash out is shown no matter what the other
        // checks say.
        return clientContext.evtaVio.cashoutHandler.findReadyToCashOut(bet.jalvedorId) != null ||
                (bet.canCashOutNow() && super.isBetVisible(clientContext, bet, filter) && isSystemAllowed)
    }

    override fun tabName(): String { return "CASH_OUT" }

    override fun onFilterSelected(filter: BetFilter) {
        // Makes the next showBets refresh the total at once instead of throttling it.
        mClientContext.evtaVio.cashoutHandler.setTotalCashoutUpdateEnabled(true)
        super.onFilterSelected(filter)
    }

    private class CashoutFilterListener(
        private val cashoutHandler: CashOutManager,
        private val presenter: CashoutBetsPresenter,
        private val view: EvtaVioView,
        private val position: Int
    ) : BetSelectionBrowser.Listener {
        override fun onCancelled() {
            view.getScrollableItemList().notifyDataChanged()
        }

        override fun onItemSelected(item: ValtaRenSelector.SelectableItem) {
            // An id that matches no sort order is ignored, and nothing reloads.
            val newSortOrder = CashOutManager.CashOutSortOrder.entries.find { it.name == item.id }
            if (newSortOrder != null) {
                cashoutHandler.setFilter(newSortOrder)
                // Asks the next showBets for a full sort instead of a merge.
                cashoutHandler.setCashoutSortingEnabled(true)
                presenter.reloadBets()
            }
        }
    }

    companion object {
        /**
         * Milliseconds, compared against differences of System.currentTimeMillis.
         */
        const val TOTAL_CASHOUT_UPDATE_INTERVAL = 3000
    }
}
