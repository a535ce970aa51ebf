/*
 * Collects items keyed by idProvider and sends every pending item in one task on a single-threaded
 * scheduled executor. Each add or completion resets the retry counter and reschedules the one
 * pending check, cancelling the previous check, so only the latest delay counts. A run that
 * succeeds, or fails without qualifying for a retry, removes the items it sent. A qualifying
 * failure schedules another check after retryInterval, up to retryCount times.
 */
package velnedex.corp.velderio.core.tasks

import app.milenia.MileNiaManager
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.network.http.HttpException
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.TimeUnit

class BatchRequestScheduler<D>(
    private val clientContext: ClientContext,
    private val checkRequestDelay: Long = 0,
    private val retryCount: Int,
    private val retryInterval: Long,
    private val idProvider: (D) -> String,
    private val taskProvider: (List<D>) -> AsyncTask<*>,
    private val requestCondition: (List<D>) -> Boolean,
    private val retryCondition: (HttpException?) -> Boolean = { true }
) {

    private var checkPendingRequestDataFuture: ScheduledFuture<*>? = null

    private var failedRetryAttempt: Int = 0
    private val executor: ScheduledThreadPoolExecutor = ScheduledThreadPoolExecutor(1)
    private val pendingRequestData: MutableMap<String, D> = HashMap()

    @Synchronized
    fun dispatchPendingRequests() {
        if (!pendingRequestData.isEmpty()) {
            // The snapshot copy gives the task a list that later map changes do not touch.
            val pendingData = ArrayList<D>()
            pendingData.addAll(pendingRequestData.values)
            if (requestCondition(pendingData)) {
                executor.execute { runRequest(pendingData) }
            }
        }
    }

    @Synchronized
    fun cancelPendingRequests() {
        checkPendingRequestDataFuture?.cancel(true)
        pendingRequestData.clear()
    }

    @Synchronized
    private fun scheduleRetry(data: List<D>) {
        // With retryCount 3, at most three retries follow in a row. After that the data stays
        // pending until the next add or completion schedules a check.
        if (failedRetryAttempt < retryCount && clientContext.isLoggedIn) {
            failedRetryAttempt++
            scheduleCheck(retryInterval)
        }
    }

    @Synchronized
    fun removeCompletedData(uploadData: List<D>) {
        failedRetryAttempt = 0
        for (datum in uploadData) {
            val id: String = idProvider(datum)
            // The item is removed only if the map still holds the same value. An item that
            // addPendingData replaced under this id while the request ran stays pending.
            if (pendingRequestData.get(id) == datum) {
                pendingRequestData.remove(id)
            }
        }
        // The new check sends any items that were added while the request was running.
        scheduleCheck(checkRequestDelay)
    }

    @Synchronized
    fun addPendingData(data: List<D>, delay: Long) {
        failedRetryAttempt = 0
        for (d in data) {
            pendingRequestData.put(idProvider(d), d)
        }
        scheduleCheck(delay)
    }

    private fun scheduleCheck(delay: Long) {
        checkPendingRequestDataFuture?.cancel(true)
        checkPendingRequestDataFuture = executor.schedule(
            { dispatchPendingRequests() },
            delay,
            TimeUnit.MILLISECONDS
        )
    }

    fun runRequest(data: List<D>) {
        val task: AsyncTask<*> = taskProvider(data)
        task.run()
        if (task.status === AsyncTask.TaskStatus.SUCCESS) {
            removeCompletedData(data)
        } else {
            // A retry needs both a true retryCondition and a last item that is a
            // SubscriptionRequest with non-empty notifications. Any other failure drops the sent
            // data as if it had completed.
            if (retryCondition(task.exception as? HttpException)) {
                val request: MileNiaManager.SubscriptionRequest? =
                    (data.last() as? MileNiaManager.SubscriptionRequest)
                if (request != null && (request.notifications?.isNotEmpty() == true)) {
                    scheduleRetry(data)
                    return
                }
            }
            removeCompletedData(data)
        }
    }
}
