/*
 * Lets the wrapped factory create the threads, but each thread's work first passes through
 * SessionStore.runTask.
 */
package mlkit.support;

import java.util.concurrent.ThreadFactory;

public final class ThreadFactoryWrapper implements ThreadFactory {

    public final ThreadFactory delegate;

    public ThreadFactoryWrapper(ThreadFactory threadFactory) {
        this.delegate = threadFactory;
    }

    @Override
    public final Thread newThread(Runnable runnable) {
        return this.delegate.newThread(() -> SessionStore.runTask(runnable));
    }
}
