/*
 * Sends a cash-out request through the user data layer and turns the response or error into a
 * status change on the callback plus analytics events. onOperationResult is the single dispatch
 * point: a null result counts as failure, otherwise the response status picks handlePending,
 * handleSuccess or handleFailure. The timed subclass also accepts push updates matched by a
 * reference string, keeping per-bet entries in concurrent maps. It registers with the message
 * handler when the first request opens and queues unregistration once none remain, arming a
 * timeout for any result that is neither SUCCEEDED nor FAILED.
 */
package velnedex.corp.velderio.core.my_bets

import app.analytics.AnalyticsEventHub
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.my_bets.data.Bet
import velnedex.corp.velderio.core.my_bets.data.CashOutResponse
import velnedex.corp.velderio.core.network.ws.PushMessageHandler
import velnedex.corp.velderio.core.tasks.AsyncTask
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

/**
 * Subclasses supply only path; the callback receives every state transition the shared code
 * reports.
 */
abstract class CashOutProcessor(val context: ClientContext, private val callback: CashOutCallback) {

    abstract val path: String

    /**
     * The cash-out sort order is only reported when the cash-out toggle is enabled and the last tab
     * viewed was CASH_OUT. onStakeEntered fires either way.
     */
    fun handleSuccess(cashOut: Bet.CashOut, result: CashOutResponse) {
        callback.onStatusChanged(cashOut, Bet.CashOutState.SUCCEEDED)
        // The balance refresh runs only on success, since only a completed cash-out changes funds.
        context.getUserDataManager().refreshBalance()
        // A missing app config or cashOut feature skips only the stake-updated event;
        // onStakeEntered below still fires.
        context.getAppConfigManager().getAppConfig()?.features?.cashOut?.let { cashOutToggle ->
            if (cashOutToggle.isEnabled(context)) {
                context.getEvtaVio().let {
                    AnalyticsEventHub.IMPL.onStakeUpdated(
                        cashOut.jalvedorId,
                        cashOut.amount,
                        if (it.lastUserTab == MyBetTab.CASH_OUT) it.cashoutHandler.filter else null
                    )
                }
            }
        }
        AnalyticsEventHub.IMPL.onStakeEntered(cashOut.jalvedorId, cashOut.amount)
    }

    /**
     * Reports PENDING without analytics; the response data is not used here.
     */
    fun handlePending(cashOut: Bet.CashOut?, data: CashOutResponse?) {
        callback.onStatusChanged(cashOut, Bet.CashOutState.PENDING)
    }

    fun handleFailure(cashOut: Bet.CashOut, result: CashOutResponse) {
        callback.onStatusChanged(cashOut, Bet.CashOutState.FAILED)
        AnalyticsEventHub.IMPL.onStakeFailed(cashOut.jalvedorId, cashOut.amount, result.error, null)
    }

    /**
     * Statuses other than PENDING, SUCCEEDED or FAILED fall into the empty branch and report
     * nothing.
     */
    open fun onOperationResult(cashOut: Bet.CashOut, result: CashOutResponse?, exception: Exception?) {
        if (result == null) {
            callback.onStatusChanged(cashOut, Bet.CashOutState.FAILED)
            AnalyticsEventHub.IMPL.onStakeFailed(cashOut.jalvedorId, cashOut.amount, null, exception)
        } else when (result.status) {
            Bet.CashOutState.PENDING -> handlePending(cashOut, result)
            Bet.CashOutState.SUCCEEDED -> handleSuccess(cashOut, result)
            Bet.CashOutState.FAILED -> handleFailure(cashOut, result)
            else -> {
            }
        }
    }

    open fun requestCashOut(cashOut: Bet.CashOut, ref: String?) {
        // Both listener outcomes go through onOperationResult, so overrides see a network error as
        // a null result plus the exception.
        context.getUserData().cashOut(cashOut, ref, path).setListener(object : AsyncTask.TaskListener<CashOutResponse> {
            override fun onResult(type: AsyncTask.TaskStatus, result: CashOutResponse) =
                onOperationResult(cashOut, result, null)

            override fun onError(type: AsyncTask.TaskStatus, error: Exception) =
                onOperationResult(cashOut, null, error)
        }).start()
    }

    interface CashOutCallback {
        fun onStatusChanged(cashOut: Bet.CashOut?, status: Bet.CashOutState?)
    }

    class TimedCashOutProcessor(context: ClientContext, callback: CashOutCallback) :
        CashOutProcessor(context, callback), PushMessageHandler.ChannelCallback<CashOutResponse> {

        companion object {
            private fun registerProcessor(processor: TimedCashOutProcessor) =
                processor.context.getWebSocketClient().getMessageHandler().handleCashoutInfoUpdate(processor)

            private fun unregisterProcessor(processor: TimedCashOutProcessor) =
                processor.context.getWebSocketClient().getMessageHandler().handlePrepacksUpdate(processor)

            /**
             * A timeout takes the same path as a network error, ending as FAILED with a
             * TimeoutException.
             */
            private fun onTimeout(processor: TimedCashOutProcessor, cashOut: Bet.CashOut) =
                processor.onOperationResult(cashOut, null, TimeoutException())
        }

        override val path: String = "v2/cashout"
        /**
         * Keyed by betId; a present key means the cash-out is still open, and removing it closes
         * it.
         */
        private val processingData: MutableMap<String, PendingCashOut> = ConcurrentHashMap()
        /**
         * Maps the request ref to betId so push messages, which carry only the ref, can find their
         * pending entry.
         */
        private val betIdsMap: MutableMap<String, String> = ConcurrentHashMap()

        /**
         * Synchronized because results can arrive from the network listener, push messages and the
         * timeout task on different threads.
         */
        @Synchronized
        override fun onOperationResult(cashOut: Bet.CashOut, result: CashOutResponse?, exception: Exception?) {
            if (!processingData.containsKey(cashOut.betId)) return // this cashout request has already finished
            super.onOperationResult(cashOut, result, exception)
            // The delay is waitingPeriod seconds, so 30 gives 30000 ms; checkNotNull throws
            // IllegalStateException when the app config is absent.
            if (result != null && result.status != Bet.CashOutState.SUCCEEDED && result.status != Bet.CashOutState.FAILED) {
                // still unresolved: fail it if no final status arrives within the waiting period
                processingData[cashOut.betId]?.let {
                    it.timeoutFuture =
                        context.taskQueue.scheduleDelayed(
                            { onTimeout(this, cashOut) },
                            TimeUnit.SECONDS.toMillis(checkNotNull(context.getAppConfigManager().getAppConfig()).features.cashOut.waitingPeriod)
                        )
                }
            } else {
                // A final result removes the entry and cancels its timeout, so onTimeout cannot
                // report a second outcome.
                processingData.remove(cashOut.betId)?.timeoutFuture?.cancel(true)
                // Unregistration is queued only when the last open cash-out finishes, mirroring
                // registration on the first one.
                if (processingData.isEmpty()) {
                    context.taskQueue.scheduleNow { unregisterProcessor(this) }
                }
            }
        }

        override fun requestCashOut(cashOut: Bet.CashOut, ref: String?) {
            (ref ?: UUID.randomUUID().toString()).apply {
                betIdsMap[this] = cashOut.betId
                // Entries are stored before the request starts so the containsKey guard in
                // onOperationResult accepts the response; a repeat for the same betId replaces the
                // entry.
                processingData[cashOut.betId] = PendingCashOut(cashOut, this)
                // A size of 1 means this is the only open cash-out, so registration for push
                // updates is queued once.
                if (processingData.size == 1) context.taskQueue.scheduleNow { registerProcessor(this@TimedCashOutProcessor) }
                super.requestCashOut(cashOut, this)
            }
        }

        override fun onMessage(
            type: PushMessageHandler.PushChannelType?,
            operation: PushMessageHandler.PushOperation?,
            result: CashOutResponse?
        ) {
            // Messages without a ref, or with a ref not in betIdsMap, are ignored.
            result?.ref?.let { ref ->
                betIdsMap[ref]?.let { processingData[it] }?.let {
                    onOperationResult(it.cashOut, result, null)
                    // The ref is removed after one delivery, so later pushes with the same ref are
                    // ignored even when this one was PENDING.
                    betIdsMap.remove(ref)
                }
            }
        }

        /**
         * Holds the cash-out and its timeout handle for one open request.
         */
        inner class PendingCashOut(val cashOut: Bet.CashOut, private val ref: String) {
            var timeoutFuture: ScheduledFuture<*>? = null
        }
    }
}
