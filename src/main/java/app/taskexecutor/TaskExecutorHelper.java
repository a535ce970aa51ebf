/*
 * Hands a Runnable to a WorkManager TaskExecutor's serial executor, where tasks run one at a time
 * in submission order.
 */
package app.taskexecutor;

import androidx.annotation.NonNull;
import androidx.work.impl.utils.taskexecutor.TaskExecutor;

public final class TaskExecutorHelper {
    public static void executeOnSerialExecutor(TaskExecutor executor, @NonNull Runnable work) {
        executor.getSerialTaskExecutor().execute(work);
    }
}
