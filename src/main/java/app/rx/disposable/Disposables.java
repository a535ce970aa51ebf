/*
 * Static factories for Disposable instances.
 */
package app.rx.disposable;

import io.reactivex.rxjava3.internal.disposables.EmptyDisposable;
import io.reactivex.rxjava3.internal.functions.Functions;

import io.reactivex.rxjava3.disposables.Disposable;

import java.util.Objects;

public final class Disposables {

    /**
     * Returns the shared instance, which already reports itself as disposed.
     */
    public static Disposable disposed() {
        return EmptyDisposable.INSTANCE;
    }

    /**
     * Each call returns a new undisposed instance whose disposal runs a no-op.
     */
    public static Disposable empty() {
        return fromRunnable(Functions.EMPTY_RUNNABLE);
    }

    public static Disposable fromRunnable(Runnable run) {
        // A null runnable fails here with a NullPointerException.
        Objects.requireNonNull(run, "run is null");
        return new RunnableDisposable(run);
    }
}
