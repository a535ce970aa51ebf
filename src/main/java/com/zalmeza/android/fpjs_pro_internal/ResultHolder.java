/*
 * Keeps the first value passed to accept and releases threads waiting on the latch; later calls
 * are ignored.
 */
package com.zalmeza.android.fpjs_pro_internal;

import java.util.concurrent.CountDownLatch;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ResultHolder<T> implements ResultCallback<T> {
    @NotNull
    public final CountDownLatch latch = new CountDownLatch(1);
    @NotNull
    public final Logger logger = new Logger();
    @Nullable
    public volatile T value;

    public final boolean isDone() {
        return this.latch.getCount() == 0;
    }

    @Override
    public final synchronized void accept(final T t) {
        if (isDone()) {
            return;
        }
        // The value is written before countDown, so a thread released by the latch reads the
        // stored value.
        this.value = t;
        this.latch.countDown();
    }
}
