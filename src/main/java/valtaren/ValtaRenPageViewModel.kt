/*
 * Runs a page's data loading: on start it may show a recent cached result, then runs a task
 * periodically while updates are active. The task's listener pushes each result into a conflated
 * callback flow, and StateCollector stores successes and records failures on dataFlow. Hiding the
 * page cancels the collecting job, which closes the flow, detaches the listener and stops the
 * scheduled task. A non-null updateJob marks updates as running.
 */
package valtaren

import android.app.Application
import app.velderio.compose.ComposeViewModel
import androidx.lifecycle.viewModelScope
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.bet_browser_new.ValtaRenState
import velnedex.corp.velderio.core.bet_browser_new.PageDescriptor
import velnedex.corp.velderio.core.tasks.AsyncTask
import velnedex.corp.velderio.core.tasks.TaskScheduler
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import java.util.concurrent.TimeUnit

abstract class ValtaRenPageViewModel<S, R : ValtaRenState>(
    application: Application, clientContext: ClientContext, val description: PageDescriptor
) : ComposeViewModel<S>(application, clientContext) {

    companion object {
        /**
         * Cached items at least five minutes old are ignored by loadCachedData.
         */
        val CACHE_DURATION_MS = TimeUnit.MINUTES.toMillis(5)
    }

    private var updateJob: Job? = null
    private val mutableDataFlow = MutableStateFlow(DataState<R>())

    val dataFlow: StateFlow<DataState<R>> = mutableDataFlow.asStateFlow()
    abstract fun createTask(): AsyncTask<R>
    open fun isUpdateNeeded(data: R) = !data.isValid()

    open fun getUpdateIntervalMillis() = TaskScheduler.UPDATE_BET_BROWSER_INTERVAL

    open fun cacheKey(): String? =
        PageDescriptor.buildKey(javaClass.name, description.id, description.pageType)

    /**
     * Results that still need an update are shown but not persisted; the new DataState also clears
     * any earlier error.
     */
    fun storeData(data: R) {
        cacheKey()?.let { key ->
            if (!isUpdateNeeded(data)) {
                clientContext.userPrefs.putValtaRenItem(key, data)
            }
        }
        mutableDataFlow.value = DataState(data)
    }

    fun loadCachedData(): R? {
        val key = cacheKey() ?: return null
        val data: ValtaRenState = clientContext.userPrefs.getValtaRenItem(key)
            ?: return null
        // For example, an item created six minutes ago is 360000 ms old, above the 300000 ms
        // limit, so null is returned.
        val cacheRecent = System.currentTimeMillis() - data.createTime < CACHE_DURATION_MS
        return if (cacheRecent) data as? R else null
    }

    /**
     * Does nothing while updates are stopped, for example after onHidden.
     */
    fun refresh() {
        updateJob?.let {
            stopUpdates()
            startUpdates()
        }
    }

    override fun onStart() {
        super.onStart()

        // Updates are already running; starting again would schedule a second task.
        if (updateJob != null) return

        // Cached data only fills an empty state and never replaces data already held in memory.
        if (mutableDataFlow.value.data == null) {
            loadCachedData()?.let {
                mutableDataFlow.value = DataState(data = it)
            }
        }

        startUpdates()
    }

    override fun onHidden() {
        super.onHidden()
        stopUpdates()
    }

    private fun startUpdates() {

        updateJob = viewModelScope.launch {
            periodicUpdates().collect(StateCollector())
        }
    }

    private fun stopUpdates() {
        updateJob?.cancel()
        updateJob = null
    }

    // Schedules the task periodically and emits its results until the flow is closed.
    fun periodicUpdates(): Flow<Result<R>> = callbackFlow {
        // The listener is set before the task is scheduled, so its results reach this flow.
        val task = createTask().setListener(TaskResultListener(this))
        clientContext.taskQueue.scheduleTask(task, 0, getUpdateIntervalMillis())
        // Runs when the collecting job is cancelled, so the task stops and no longer reports into
        // the closed flow.
        awaitClose {
            task.setListener(null)
            clientContext.taskQueue.stop(task.taskId)
        }
    }.conflate()

    inner class StateCollector : FlowCollector<Result<R>> {
        override suspend fun emit(value: Result<R>) {
            value.onSuccess { data ->
                storeData(data)
            }

            // Only the error changes; the previous data stays so the page can still show it.
            value.onFailure { error ->
                mutableDataFlow.update { it.copy(error = error) }
            }
        }
    }

    inner class TaskResultListener(private val scope: ProducerScope<Result<R>>) :
        AsyncTask.TaskListener<R> {
        override fun onError(type: AsyncTask.TaskStatus, error: Exception) {
            // trySend does not suspend; with conflation, a result not yet collected is replaced by
            // a newer one.
            scope.trySend(Result.failure(error))
        }

        override fun onResult(type: AsyncTask.TaskStatus, result: R) {
            scope.trySend(Result.success(result))
        }
    }
}
