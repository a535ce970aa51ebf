/*
 * Forwards tasks to a delegate executor. If the delegate throws a RuntimeException, such as a
 * rejection, the linked Task is settled before the exception is rethrown to the caller.
 */
package mlkit.support;

import com.google.android.gms.tasks.CancellationToken;
import com.google.android.gms.tasks.CancellationTokenSource;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.concurrent.Executor;

public final class TaskExecutor2 implements Executor {
    public final Executor delegate;
    public final CancellationToken cancellationToken;
    public final CancellationTokenSource cancellationSource;
    public final TaskCompletionSource taskSource;

    public TaskExecutor2(Executor executor, CancellationToken cancellationToken, CancellationTokenSource cancellationSource, TaskCompletionSource taskSource) {
        this.delegate = executor;
        this.cancellationToken = cancellationToken;
        this.cancellationSource = cancellationSource;
        this.taskSource = taskSource;
    }

    @Override
    public final void execute(Runnable runnable) {
        Executor delegate = this.delegate;
        CancellationToken cancellationToken = this.cancellationToken;
        CancellationTokenSource cancellationSource = this.cancellationSource;
        TaskCompletionSource taskSource = this.taskSource;

        try {
            delegate.execute(runnable);
        } catch (RuntimeException e) {
            // When cancellation was already requested on the token, the task is cancelled through
            // the source instead of failing. Otherwise the TaskCompletionSource fails with the
            // same exception that is rethrown.
            if (cancellationToken.isCancellationRequested()) {
                cancellationSource.cancel();
            } else {
                taskSource.setException(e);
            }
            throw e;
        }
    }
}
