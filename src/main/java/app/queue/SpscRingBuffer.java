/*
 * Passes elements from one producer thread to one consumer thread through a ring of slots, where
 * an empty slot is null. offer writes the element and then publishes the next producer index. poll
 * reads the slot at the consumer index, advances the index and clears the slot, which frees it for
 * the producer. Fullness and emptiness depend on null slots, so null elements are rejected.
 */
package app.queue;

import app.collections.ElementQueue;

import io.reactivex.rxjava3.internal.util.Pow2;

import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReferenceArray;

/**
 * Lock-free FIFO queue for a single producer and a single consumer,
 * backed by an array whose capacity is rounded to a power of two.
 */
public final class SpscRingBuffer<E> extends AtomicReferenceArray<E> implements ElementQueue<E> {

    /**
     * Maximum look-ahead step, read from the "jctools.spsc.max.lookahead.step" system property.
     */
    public static final Integer maxLookaheadStep = Integer.getInteger("jctools.spsc.max.lookahead.step", 4096);

    public final int mask;
    public final AtomicLong producerIndex = new AtomicLong();
    public long producerLimit;
    public final AtomicLong consumerIndex = new AtomicLong();

    public final int lookAheadStep;

    /**
     * Indices wrap with a mask; a size of 10 gives 16 slots, mask 15 and a step of min(10 / 4,
     * 4096) = 2.
     */
    public SpscRingBuffer(int size) {
        super(Pow2.roundToPowerOfTwo(size));
        this.mask = length() - 1;
        lookAheadStep = Math.min(size / 4, maxLookaheadStep);
    }

    public int calcIndex(long index) {
        return (int) index & mask;
    }

    public int calcMaskedIndex(long index, int mask) {
        return (int) index & mask;
    }

    public E getElement(int index) {
        return get(index);
    }

    @Override
    public void clear() {
        while (poll() != null || !isEmpty()) ;
    }

    public void setConsumerIndex(long index) {
        consumerIndex.lazySet(index);
    }

    public void setElement(int index, E e) {
        lazySet(index, e);
    }

    public void setProducerIndex(long index) {
        producerIndex.lazySet(index);
    }

    @Override
    public boolean isEmpty() {
        return (producerIndex.get() == consumerIndex.get());
    }

    @Override
    public boolean offer(E e) {
        if (e == null) {
            throw new NullPointerException("Null is not a valid element");
        }

        final int localMask = mask;
        final long currentProducerIndex = producerIndex.get();
        final int offset = calcMaskedIndex(currentProducerIndex, localMask);
        // At its cached limit the producer probes the slot lookAheadStep ahead. If that slot is
        // empty, the limit moves there and later offers skip the check; otherwise the current slot
        // alone decides fullness. With a step of 0 the probe is the current slot.
        if (currentProducerIndex >= producerLimit) {
            final long newProducerLimit = currentProducerIndex + lookAheadStep;
            if (getElement(calcMaskedIndex(newProducerLimit, localMask)) == null) {
                producerLimit = newProducerLimit;
            } else if (getElement(offset) != null) {
                return false; //buffer is full
            }
        }

        // The element is stored before the index is published.
        setElement(offset, e);
        setProducerIndex(currentProducerIndex + 1);

        return true;
    }

    @Override
    public E poll() {
        final long currentConsumerIndex = consumerIndex.get();
        final int offset = calcIndex(currentConsumerIndex);
        final E key = getElement(offset);
        if (key == null) {
            return null;
        }

        setConsumerIndex(currentConsumerIndex + 1);
        // Clearing the slot is what lets offer see it as free again.
        setElement(offset, null);

        return key;
    }

}
