/*
 * Base for a Flowable that is also a subscriber and processor; toSerialized wraps it in a
 * SerializedSubscriber unless it already is one.
 */
package rx.serialized;

import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.FlowableSubscriber;

import org.reactivestreams.Processor;

public abstract class SerializedFlowable<T> extends Flowable<T> implements FlowableSubscriber<T>, Processor<T, T> {
    public final SerializedFlowable<T> toSerialized() {
        return (this instanceof SerializedSubscriber) ? this : new SerializedSubscriber<>(this);
    }
}
