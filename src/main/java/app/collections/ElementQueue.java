package app.collections;

/**
 * A queue of elements that never holds null.
 */
public interface ElementQueue<E> {

    /**
     * Adds the element at the tail; false when the queue is full.
     */
    boolean offer(E e);

    /**
     * Takes the element at the head, or null when the queue is empty.
     */
    E poll();

    boolean isEmpty();

    void clear();
}
