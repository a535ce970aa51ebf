package mlkit.support;

import java.util.concurrent.Executor;

/**
 * A runnable queued by SerialExecutor together with the executor it is to run on.
 */
public final class ExecutorTask {
    public final Executor executor;
    public final Runnable runnable;

    public ExecutorTask(Executor executor, Runnable runnable, Object unused) {
        this.executor = executor;
        this.runnable = runnable;
    }
}
