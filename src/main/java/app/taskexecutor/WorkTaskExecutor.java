/*
 * Implements WorkManager's TaskExecutor. Background work goes through one SerialExecutorImpl that
 * wraps the supplied executor, and main-thread work is posted to a Handler on the main looper. The
 * coroutine dispatcher is built from that same serial executor, so coroutine work and
 * executeOnTaskThread runnables share one ordered queue.
 */
package app.taskexecutor;

import kotlinx.coroutines.ExecutorsKt;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.work.impl.utils.taskexecutor.TaskExecutor;

import java.util.concurrent.Executor;

import kotlinx.coroutines.CoroutineDispatcher;

import androidx.work.impl.utils.SerialExecutorImpl;

public class WorkTaskExecutor implements TaskExecutor {

    /**
     * Bound to the main looper whichever thread constructs this object.
     */
    public final Handler mainThreadHandler = new Handler(Looper.getMainLooper());
    public final Executor mainThreadExecutor = new Executor() {
        @Override
        public void execute(@NonNull Runnable command) {
            // Posting instead of running inline means a command runs on a later main-loop pass,
            // even when execute is called on the main thread.
            mainThreadHandler.post(command);
        }
    };
    public final SerialExecutorImpl serialTaskExecutor;
    public final CoroutineDispatcher coroutineDispatcher;

    public WorkTaskExecutor(@NonNull Executor backgroundExecutor) {
        serialTaskExecutor = new SerialExecutorImpl(backgroundExecutor);
        // Wrapping the serial executor, not the raw background one, keeps coroutine tasks in the
        // same order as other task-thread work.
        coroutineDispatcher = ExecutorsKt.from(serialTaskExecutor);
    }

    @NonNull
    @Override
    public Executor getMainThreadExecutor() {
        return mainThreadExecutor;
    }

    @NonNull
    @Override
    public CoroutineDispatcher getTaskCoroutineDispatcher() {
        return coroutineDispatcher;
    }

    @Override
    public void executeOnTaskThread(Runnable runnable) {
        // Goes through the helper to getSerialTaskExecutor, the same queue the dispatcher uses.
        TaskExecutorHelper.executeOnSerialExecutor(this, runnable);
    }

    @NonNull
    @Override
    public SerialExecutorImpl getSerialTaskExecutor() {
        return serialTaskExecutor;
    }
}
