package velnedex.corp.velderio.core.tasks;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.network.http.HttpException;

/**
 * A unit of background work run on the client's task queue. {@link #doInBackground()} does the
 * work; the listeners hear the outcome. A task may be run again, as a periodic task is, and each
 * run reports once.
 */
public abstract class AsyncTask<T> implements Runnable {

    public enum TaskStatus {
        NOT_STARTED,
        RUNNING,
        /**
         * The work returned a result.
         */
        SUCCESS,
        /**
         * The work finished but returned nothing.
         */
        NO_DATA,
        CANCELLED,
        /**
         * The work failed on an HTTP request; the exception is an {@link HttpException}.
         */
        REQUEST_ERROR,
        /**
         * The work failed for any other reason.
         */
        ERROR
    }

    public interface TaskListener<T> {
        void onResult(TaskStatus status, T result);

        void onError(TaskStatus status, Exception exception);
    }

    protected final ClientContext mContext;
    private final String mName;
    private final List<TaskListener<T>> mListeners = new CopyOnWriteArrayList<>();
    private volatile TaskStatus mStatus = TaskStatus.NOT_STARTED;
    private volatile boolean mCancelled;
    private volatile T mResult;
    private volatile Exception mException;

    public AsyncTask(ClientContext context) {
        this(context, null);
    }

    /**
     * name identifies the task on the task queue; without one the class name is used.
     */
    public AsyncTask(ClientContext context, String name) {
        mContext = context;
        mName = name;
    }

    /**
     * The work, run on a background thread.
     */
    protected abstract T doInBackground() throws Exception;

    public String getTaskName() {
        return mName != null ? mName : getClass().getName();
    }

    public String getTaskId() {
        return getTaskName();
    }

    /**
     * Replaces the listeners with this one; null removes them all.
     */
    public AsyncTask<T> setListener(TaskListener<T> listener) {
        mListeners.clear();
        if (listener != null) {
            mListeners.add(listener);
        }
        return this;
    }

    public AsyncTask<T> addListener(TaskListener<T> listener) {
        if (listener != null) {
            mListeners.add(listener);
        }
        return this;
    }

    public AsyncTask<T> withListener(TaskListener<T> listener) {
        return addListener(listener);
    }

    public void removeListener(TaskListener<T> listener) {
        mListeners.remove(listener);
    }

    /**
     * Queues the task on the client's task queue.
     */
    public AsyncTask<T> start() {
        mCancelled = false;
        mContext.getTaskQueue().executeTask(this);
        return this;
    }

    /**
     * Queues the task on the client's task queue to run once the delay, in milliseconds, has
     * passed.
     */
    public AsyncTask<T> startDelayed(long delay) {
        mCancelled = false;
        mContext.getTaskQueue().scheduleDelayedTask(this, delay);
        return this;
    }

    /**
     * Same as {@link #start()}.
     */
    public AsyncTask<T> execute() {
        return start();
    }

    /**
     * A cancelled task reports nothing more; a run in progress finishes, but its outcome is
     * dropped.
     */
    public void cancel() {
        mCancelled = true;
        mStatus = TaskStatus.CANCELLED;
    }

    public boolean isCancelled() {
        return mCancelled;
    }

    public TaskStatus getStatus() {
        return mStatus;
    }

    public boolean isRunning() {
        return mStatus == TaskStatus.RUNNING;
    }

    /**
     * The failure of the last run, or null when it succeeded.
     */
    public Exception getException() {
        return mException;
    }

    /**
     * The result of the last successful run.
     */
    public T getResult() {
        return mResult;
    }

    @Override
    public final void run() {
        if (mCancelled) {
            return;
        }
        mStatus = TaskStatus.RUNNING;
        T result;
        try {
            result = doInBackground();
        } catch (Exception e) {
            if (mCancelled) {
                return;
            }
            TaskStatus status = e instanceof HttpException ? TaskStatus.REQUEST_ERROR : TaskStatus.ERROR;
            mException = e;
            mStatus = status;
            onError(e, status);
            return;
        }
        if (mCancelled) {
            return;
        }
        TaskStatus status = result != null ? TaskStatus.SUCCESS : TaskStatus.NO_DATA;
        mException = null;
        mResult = result;
        mStatus = status;
        onResult(result, status);
    }

    /**
     * Reports a result to the listeners; subclasses may override to change what is reported.
     */
    public void onResult(T result, TaskStatus status) {
        for (TaskListener<T> listener : mListeners) {
            listener.onResult(status, result);
        }
    }

    /**
     * Reports a failure to the listeners; subclasses may override to wrap the exception.
     */
    public void onError(Exception exception, TaskStatus status) {
        for (TaskListener<T> listener : mListeners) {
            listener.onError(status, exception);
        }
    }
}
