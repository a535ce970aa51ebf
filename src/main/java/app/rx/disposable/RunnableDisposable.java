/*
 * Disposable that runs its Runnable on the first dispose() only.
 */
package app.rx.disposable;

public final class RunnableDisposable extends ReferenceDisposable<Runnable> {

    public RunnableDisposable(Runnable value) {
        super(value);
    }

    @Override
    public void onDisposed(Runnable value) {
        value.run();
    }

    @Override
    public String toString() {
        // After disposal the held value prints as null.
        return "RunnableDisposable(disposed=" + isDisposed() + ", " + get() + ")";
    }
}
