package rx.serialized;

import reactive.ReactiveType;

import io.reactivex.rxjava3.core.Flowable;

import org.reactivestreams.Publisher;

import streams.Subscriber;

public abstract class SerializedFlowable<T> extends Flowable<T> implements Subscriber, Publisher, ReactiveType<T> {
    /**
     * Wrapping is idempotent: an instance that is already serialized is returned as is, so
     * wrappers never stack.
     */
    public final SerializedFlowable<T> toSerialized() {
        return (this instanceof SerializedSubscriber) ? this : new SerializedSubscriber<>(this);
    }
}
