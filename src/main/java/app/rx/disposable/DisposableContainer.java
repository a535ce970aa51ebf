/*
 * Contract for a group of Disposable instances, where each operation reports success as a boolean.
 */
package app.rx.disposable;

import io.reactivex.rxjava3.disposables.Disposable;

public interface DisposableContainer {

    boolean add(Disposable disposable);

    boolean remove(Disposable disposable);

    boolean delete(Disposable disposable);
}
