/*
 * Wraps a SerializedFlowable so that its onSubscribe, onNext, onError and onComplete are not
 * entered by two threads at once. A caller that finds another emission in progress appends its
 * signal to a shared queue under the object lock and returns. The thread holding the emitting flag
 * delivers its own signal and then replays the queue. Once done is set, later onNext and
 * onComplete calls are dropped, a later onError goes to RxJavaPlugins, and a later subscription is
 * cancelled.
 */
package rx.serialized;

import org.reactivestreams.Subscription;
import org.reactivestreams.Subscriber;

import io.reactivex.rxjava3.internal.util.AppendOnlyLinkedArrayList;
import io.reactivex.rxjava3.internal.util.NotificationLite;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;

public final class SerializedSubscriber<T> extends SerializedFlowable<T> {
    public final SerializedFlowable<T> source;
    /**
     * Volatile so the unlocked fast-path checks see a terminal signal; it is only set inside the
     * lock.
     */
    public volatile boolean done;
    /**
     * Signals held back while another thread emits, wrapped with NotificationLite; null when
     * nothing is pending. Guarded by this.
     */
    public AppendOnlyLinkedArrayList<Object> queue;
    /**
     * True while one thread owns delivery to source; guarded by this.
     */
    public boolean emitting;

    public SerializedSubscriber(SerializedFlowable<T> source) {
        this.source = source;
    }

    @Override
    public void subscribeActual(Subscriber<? super T> s) {
        // Subscribers of this wrapper are attached straight to the source.
        source.subscribe(s);
    }

    // Replays queued notifications to the source until no more are pending.
    public void drainQueue() {
        while (true) {
            AppendOnlyLinkedArrayList<Object> q;
            // Detaching the queue under the lock lets other threads start a new one while this
            // thread replays the old one outside the lock.
            synchronized (this) {
                q = queue;
                if (q == null) {
                    // Clearing emitting in the same locked step that finds no queue means a later
                    // caller either emits itself or gets drained here, and is never stranded.
                    emitting = false;
                    return;
                }
                queue = null;
            }
            q.accept(source);
        }
    }

    @Override
    public void onComplete() {
        // Unlocked fast path; the check is repeated under the lock because another thread may set
        // done in between.
        if (done) {
            return;
        }
        synchronized (this) {
            if (done) {
                return;
            }
            done = true;
            if (emitting) {
                AppendOnlyLinkedArrayList<Object> q = queue;
                if (q == null) {
                    q = new AppendOnlyLinkedArrayList<>(4);
                    queue = q;
                }
                // Queued after any pending items, so the emitting thread delivers them before
                // completion.
                q.add(NotificationLite.complete());
                return;
            }
            emitting = true;
        }
        source.onComplete();
    }

    @Override
    public void onError(Throwable t) {
        boolean reportError;
        // A second terminal signal is not forwarded but handed to the global error hook.
        if (done) {
            RxJavaPlugins.onError(t);
            return;
        }
        synchronized (this) {
            if (done) {
                reportError = true;
            } else {
                done = true;
                if (emitting) {
                    AppendOnlyLinkedArrayList<Object> q = queue;
                    if (q == null) {
                        q = new AppendOnlyLinkedArrayList<>(4);
                        queue = q;
                    }
                    // setFirst places the error in the queue's first slot, so replay reaches it
                    // before the other pending signals.
                    q.setFirst(NotificationLite.error(t));
                    return;
                }
                emitting = true;
                reportError = false;
            }
        }
        if (reportError) {
            RxJavaPlugins.onError(t);
        } else {
            source.onError(t);
        }
    }

    @Override
    public void onNext(T t) {
        if (done) {
            return;
        }
        synchronized (this) {
            if (done) {
                return;
            }
            if (emitting) {
                AppendOnlyLinkedArrayList<Object> q = queue;
                if (q == null) {
                    q = new AppendOnlyLinkedArrayList<>(4);
                    queue = q;
                }
                // The emitting thread replays this item in its drainQueue loop after its own
                // signal.
                q.add(NotificationLite.next(t));
                return;
            }
            emitting = true;
        }
        // Delivered outside the lock so the source can call back without holding it; drainQueue
        // then replays whatever arrived meanwhile and clears emitting.
        source.onNext(t);
        drainQueue();
    }

    @Override
    public void onSubscribe(Subscription s) {
        // Stays true when done is already set, so the new subscription is cancelled rather than
        // passed on.
        boolean skipFinal = true;
        if (!done) {
            synchronized (this) {
                if (!done) {
                    if (emitting) {
                        AppendOnlyLinkedArrayList<Object> q = queue;
                        if (q == null) {
                            q = new AppendOnlyLinkedArrayList<>(4);
                            queue = q;
                        }
                        // A subscription that arrives mid-emission is queued like any other signal
                        // and reaches source.onSubscribe on replay.
                        q.add(NotificationLite.subscription(s));
                        return;
                    }
                    emitting = true;
                    skipFinal = false;
                }
            }
        }
        if (skipFinal) {
            s.cancel();
            return;
        }
        source.onSubscribe(s);
        drainQueue();
    }
}
