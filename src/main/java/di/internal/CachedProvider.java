package di.internal;

import javax.inject.Provider;

/**
 * A {@link Provider} wrapper that caches the first value returned by its delegate.
 */
@SuppressWarnings({"rawtypes", "SingleCheckedUnchecked", "unchecked"})
public final class CachedProvider<T> implements Provider<T> {
    // Sentinel that no delegate result can equal, so a stored null counts as initialized and is
    // not fetched again.
    public static final Object UNINITIALIZED = new Object();

    /**
     * The cached value, or {@link #UNINITIALIZED} until the delegate has been invoked.
     * Volatile so that the value written under the lock is seen by readers outside of it.
     */
    public volatile Object instance = UNINITIALIZED;

    /**
     * Provider whose value is cached. This field is set to null after the instance is
     * initialized.
     *
     * @see #instance
     */
    public volatile Provider<T> delegate;

    public CachedProvider(Provider<T> delegate) {
        this.delegate = delegate;
    }

    /**
     * Wraps {@code delegate} in a CachedProvider only if it's not already one.
     */
    public static <P extends Provider<T>, T> Provider<T> wrap(P delegate) {
        // A null delegate fails here with NullPointerException rather than later at the first
        // get().
        Checks.requireNonNullObject(delegate);
        // Wrapping twice would add a second lock for no benefit, so an existing CachedProvider is
        // returned unchanged.
        if (delegate instanceof CachedProvider) {
            return delegate;
        }
        return new CachedProvider<>(delegate);
    }

    /**
     * Returns the given value if no instance was stored yet or the stored instance is the same
     * one; a different stored instance means the provider was invoked recursively.
     *
     * @return the new instance to be written back to "instance" field.
     * @throws IllegalStateException if instance being re-entered.
     */
    public static Object reentrantCheck(Object currentInstance, Object newInstance) {
        // Nothing stored yet, so the new value is accepted.
        if (currentInstance == UNINITIALIZED) {
            return newInstance;
        } else if (currentInstance == newInstance) {
            return newInstance;
        } else {
            // Values are compared by identity, not equals(), so two equal but distinct objects are
            // rejected too.
            throw new IllegalStateException(
                "Scoped provider was invoked recursively returning "
                    + "different results: "
                    + currentInstance
                    + " & "
                    + newInstance
                    + ". This is likely due to a "
                    + "circular dependency.");
        }
    }

    @Override
    public T get() {
        // One volatile read on the fast path; once a value is stored, callers skip the lock
        // entirely.
        Object instance = this.instance;
        if (instance == UNINITIALIZED) {
            synchronized (this) {
                // Re-read under the lock because another thread may have stored the value since
                // the unlocked check.
                instance = this.instance;
                if (instance == UNINITIALIZED) {
                    Object result = delegate.get();
                    instance = reentrantCheck(this.instance, result);
                    this.instance = instance;

                    // The delegate is no longer needed once the value is stored.
                    delegate = null;
                }
            }
        }
        return (T) instance;
    }

}
