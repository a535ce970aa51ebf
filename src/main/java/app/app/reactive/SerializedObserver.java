package app.reactive;

import disposal.DisposableStates;

import io.reactivex.rxjava3.disposables.Disposable;

import plugins.GlobalErrorHandler;

import rx.StreamObserver;

import util.Errors;
import util.EventBuffer;
import util.Notifications;

/**
 * Serializes signals to downstream: one thread emits at a time and others queue. emitting and
 * queue are guarded by this monitor; done is volatile for the lock-free early exit.
 */
public final class SerializedObserver<T> implements StreamObserver<T>, Disposable {
    public Disposable upstream;
    public boolean emitting;
    public EventBuffer<Object> queue;
    public volatile boolean done;
    public final StreamObserver<? super T> downstream;
    public final boolean delayError;

    public SerializedObserver(StreamObserver<? super T> downstream) {
        this(downstream, false);
    }

    @Override
    public void onSubscribe(Disposable upstream) {
        if (DisposableStates.validate(this.upstream, upstream)) {
            this.upstream = upstream;
            downstream.onSubscribe(this);
        }
    }

    @Override
    public boolean isDisposed() {
        // Like dispose, this needs onSubscribe to have set upstream first.
        return upstream.isDisposed();
    }

    // Delivers queued notifications until the queue is empty or a terminal event was delivered.
    public void emitLoop() {
        EventBuffer<Object> queue;
        // When accept reports a terminal event the loop ends with emitting still true, so later
        // signals only queue.
        do {
            synchronized (this) {
                queue = this.queue;
                if (queue == null) {
                    emitting = false;
                    return;
                }
                // The batch is detached under the lock and delivered outside it, so producers can
                // keep queuing.
                this.queue = null;
            }
        } while (!queue.accept(downstream));
    }

    @Override
    public void dispose() {
        // Sets done first so later values and completion are dropped and errors are only reported.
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
            // While another thread emits, completion is queued behind pending values; done is not
            // set here.
            if (emitting) {
                EventBuffer<Object> queue = this.queue;
                if (queue == null) {
                    queue = new EventBuffer<>(4);
                    this.queue = queue;
                }
                queue.add(Notifications.complete());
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
            GlobalErrorHandler.report(e);
            return;
        }
        boolean reportOnly;
        synchronized (this) {
            boolean done = this.done;
            reportOnly = true;
            if (!done) {
                if (emitting) {
                    // An error while emitting sets done at once, so later values are dropped.
                    this.done = true;
                    EventBuffer<Object> queue = this.queue;
                    if (queue == null) {
                        queue = new EventBuffer<>(4);
                        this.queue = queue;
                    }
                    Object notification = Notifications.error(e);
                    if (delayError) {
                        queue.add(notification);
                    } else {
                        // Without delayError the error goes to the front, ahead of queued values.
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
            GlobalErrorHandler.report(e);
            return;
        }
        downstream.onError(e);
    }

    @Override
    public void onNext(T value) {
        if (done) {
            return;
        }
        // A null value disposes upstream and is turned into an error.
        if (value == null) {
            upstream.dispose();
            onError(Errors.nullPointer("onNext called with a null value."));
            return;
        }
        synchronized (this) {
            if (done) {
                return;
            }
            if (emitting) {
                EventBuffer<Object> queue = this.queue;
                if (queue == null) {
                    queue = new EventBuffer<>(4);
                    this.queue = queue;
                }
                queue.add(Notifications.next(value));
                return;
            }
            emitting = true;
        }
        downstream.onNext(value);
        // Drains anything queued by other threads while this value was delivered.
        emitLoop();
    }

    public SerializedObserver(StreamObserver<? super T> downstream, boolean delayError) {
        this.downstream = downstream;
        this.delayError = delayError;
    }
}
