/*
 * A single Executor that posts each task to the handler MainHandlerHolder supplies. Tasks never
 * run inline and run in posting order.
 */
package mlkit.support;

import androidx.annotation.NonNull;

import java.util.concurrent.Executor;

public enum MainThreadExecutor implements Executor {
    INSTANCE;

    private MainThreadExecutor() {
    }

    @Override
    public final void execute(@NonNull Runnable runnable) {
        MainHandlerHolder.getHandler(MainHandlerHolder.getInstance()).post(runnable);
    }
}
