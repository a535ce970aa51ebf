package velnedex.corp.velderio.core.tasks

import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Runs the task and suspends until it completes; resumes with null when the task fails.
 */
suspend fun <T> AsyncTask<T>.await(): T? {
    // A failed task resumes with null instead of throwing, so a null result can also mean failure.
    return suspendCancellableCoroutine<T?> { cont ->
        addListener(object : AsyncTask.TaskListener<T> {
            override fun onResult(type: AsyncTask.TaskStatus, result: T) {
                cont.resume(result)
            }

            override fun onError(type: AsyncTask.TaskStatus, error: Exception) {
                cont.resume(null)
            }
        }).execute()
    }
}
