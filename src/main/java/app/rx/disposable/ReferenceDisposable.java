/*
 * Base for disposables whose held value doubles as the disposed flag: non-null means live, and
 * null means disposed.
 */
package app.rx.disposable;

import io.reactivex.rxjava3.disposables.Disposable;

import java.util.Objects;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Disposable that holds a value and hands it to {@link #onDisposed(Object)} once when disposed.
 */
public abstract class ReferenceDisposable<T> extends AtomicReference<T> implements Disposable {

    public ReferenceDisposable(T value) {
        // Null is rejected, so every instance starts undisposed.
        super(Objects.requireNonNull(value, "value is null"));
    }

    @Override
    public final boolean isDisposed() {
        return get() == null;
    }

    @Override
    public final void dispose() {
        if (get() != null) {
            // getAndSet hands the value to only one of several racing callers, so onDisposed runs
            // at most once.
            T dispose = getAndSet(null);
            if (dispose != null) {
                onDisposed(dispose);
            }
        }
    }

    public abstract void onDisposed(T value);
}
