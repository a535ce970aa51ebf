/*
 * Wraps an RxJava Observer so that onNext, onError and onComplete reach it one at a time, even
 * when called from several threads. A caller that finds another emission in progress appends its
 * notification to a queue under the object's lock and returns. The emitting thread then drains
 * that queue in emitLoop after its own delivery, and the volatile done flag lets late calls exit
 * before taking the lock.
 */
package app.reactive;

import io.reactivex.rxjava3.internal.disposables.DisposableHelper;

import io.reactivex.rxjava3.disposables.Disposable;

import io.reactivex.rxjava3.plugins.RxJavaPlugins;

import io.reactivex.rxjava3.core.Observer;

import io.reactivex.rxjava3.internal.util.ExceptionHelper;
import io.reactivex.rxjava3.internal.util.AppendOnlyLinkedArrayList;
import io.reactivex.rxjava3.internal.util.NotificationLite;

public final class SerializedObserver<T> implements Observer<T>, Disposable {
    public Disposable upstream;
    /**
     * Guarded by this; true while one thread owns delivery to downstream, and queue holds
     * NotificationLite values that arrive meanwhile.
     */
    public boolean emitting;
    public AppendOnlyLinkedArrayList<Object> queue;
    public volatile boolean done;
    public final Observer<? super T> downstream;
    /**
     * When true, a racing error waits behind queued values; when false, it pre-empts them.
     */
    public final boolean delayError;

    public SerializedObserver(Observer<? super T> downstream) {
        this(downstream, false);
    }

    @Override
    public void onSubscribe(Disposable upstream) {
        // validate rejects a second subscription by disposing the new one, so only the first
        // upstream is kept and downstream sees this wrapper.
        if (DisposableHelper.validate(this.upstream, upstream)) {
            this.upstream = upstream;
            downstream.onSubscribe(this);
        }
    }

    @Override
    public boolean isDisposed() {
        return upstream.isDisposed();
    }

    // Delivers queued notifications until the queue is empty or a terminal event was delivered.
    public void emitLoop() {
        AppendOnlyLinkedArrayList<Object> queue;
        // accept returns true once it delivers a terminal notification; the loop then stops and
        // leaves emitting set, so no further delivery starts. Values queued during a pass are
        // picked up on the next one.
        do {
            synchronized (this) {
                queue = this.queue;
                if (queue == null) {
                    emitting = false;
                    return;
                }
                this.queue = null;
            }
        } while (!queue.accept(downstream));
    }

    @Override
    public void dispose() {
        // Setting done first makes later signals return early instead of reaching downstream.
        done = true;
        upstream.dispose();
    }

    @Override
    public void onComplete() {
        if (done) {
            return;
        }
        synchronized (this) {
            if (done) {
                return;
            }
            // While another thread is emitting, completion is only queued and done is not set, so
            // values arriving before the drain still queue ahead of it.
            if (emitting) {
                AppendOnlyLinkedArrayList<Object> queue = this.queue;
                if (queue == null) {
                    queue = new AppendOnlyLinkedArrayList<>(4);
                    this.queue = queue;
                }
                queue.add(NotificationLite.complete());
                return;
            }
            done = true;
            emitting = true;
        }
        downstream.onComplete();
    }

    @Override
    public void onError(Throwable e) {
        if (this.done) {
            // A second terminal signal cannot reach downstream, so it goes to the global
            // RxJavaPlugins error handler.
            RxJavaPlugins.onError(e);
            return;
        }
        boolean reportOnly;
        synchronized (this) {
            boolean done = this.done;
            reportOnly = true;
            if (!done) {
                if (emitting) {
                    this.done = true;
                    AppendOnlyLinkedArrayList<Object> queue = this.queue;
                    if (queue == null) {
                        queue = new AppendOnlyLinkedArrayList<>(4);
                        this.queue = queue;
                    }
                    Object notification = NotificationLite.error(e);
                    // With delayError the error is appended after the queued values; otherwise it
                    // is written into the first slot, so the drain meets it before any queued
                    // value and stops there.
                    if (delayError) {
                        queue.add(notification);
                    } else {
                        queue.setFirst(notification);
                    }
                    return;
                }
                this.done = true;
                emitting = true;
                reportOnly = false;
            }
        }
        if (reportOnly) {
            RxJavaPlugins.onError(e);
            return;
        }
        downstream.onError(e);
    }

    @Override
    public void onNext(T value) {
        if (done) {
            return;
        }
        // A null value breaks the protocol: the upstream is disposed and downstream receives a
        // NullPointerException instead.
        if (value == null) {
            upstream.dispose();
            onError(ExceptionHelper.createNullPointerException("onNext called with a null value."));
            return;
        }
        synchronized (this) {
            if (done) {
                return;
            }
            if (emitting) {
                AppendOnlyLinkedArrayList<Object> queue = this.queue;
                if (queue == null) {
                    queue = new AppendOnlyLinkedArrayList<>(4);
                    this.queue = queue;
                }
                queue.add(NotificationLite.next(value));
                return;
            }
            emitting = true;
        }
        downstream.onNext(value);
        // After delivering its own value, this thread drains anything that other threads queued in
        // the meantime.
        emitLoop();
    }

    public SerializedObserver(Observer<? super T> downstream, boolean delayError) {
        this.downstream = downstream;
        this.delayError = delayError;
    }
}
