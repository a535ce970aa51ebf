package app.rx.disposable;

import app.rx.internal.AlreadyDisposed;
import app.rx.internal.Runnables;

import io.reactivex.rxjava3.disposables.Disposable;

import j$.util.Objects;

public final class Disposables {

    public static Disposable disposed() {
        // A shared instance that is already disposed.
        return AlreadyDisposed.INSTANCE;
    }

    /**
     * A new instance on every call.
     */
    public static Disposable empty() {
        return fromRunnable(Runnables.EMPTY);
    }

    public static Disposable fromRunnable(Runnable run) {
        Objects.requireNonNull(run, "run is null");
        return new RunnableDisposable(run);
    }
}
