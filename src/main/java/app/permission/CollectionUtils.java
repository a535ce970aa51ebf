package app.permission;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Static helpers over iterables using the functional interfaces below. Only filterInto and the
 * isNullOrEmpty pair accept a null collection.
 */
public final class CollectionUtils {
    /**
     * Checks whether any non-null element in the given iterable matches the predicate.
     */
    public static <T> boolean any(Iterable<T> items, ItemPredicate<T> predicate) {
        // A matching null element counts as no match, because findFirst returns null both for a
        // null match and for none found.
        return findFirst(items, predicate) != null;
    }

    /**
     * Retrieves an existing value from a map, or computes and stores a new value if the key is missing.
     *
     * <p>If the key exists with a non-null value, that value is returned unchanged.
     * Otherwise {@code factory.test(key)} is called, the result is stored in the map
     * under {@code key}, and returned.</p>
     *
     * @param map     the map to look up or populate
     * @param key     the key to look up or store under
     * @param factory the function used to produce a value if the key is absent
     * @param <K>     the type of keys
     * @param <V>     the type of values
     * @return the existing or newly computed value
     */
    public static <K, V> V getOrCompute(Map<K, V> map, K key, KeyFunction<K, V> factory) {
        // A key mapped to null counts as missing: the factory runs again and its result is stored
        // even if null. So a null-returning factory is called on every lookup.
        V value = map.get(key);
        if (value == null) {
            value = factory.test(key);
            map.put(key, value);
        }
        return value;
    }

    /**
     * Invokes the given consumer for every element that matches the predicate.
     *
     * @param items    the iterable to scan
     * @param predicate the filter predicate
     * @param consumer the action to apply to each matching element
     * @param <T>      the element type
     * @return {@code true} if at least one element matched, {@code false} otherwise
     */
    public static <T> boolean forEachMatching(Iterable<T> items, ItemPredicate<T> predicate, ItemConsumer<T> consumer) {
        // Keeps scanning after a match, so the consumer sees every match in iteration order.
        boolean found = false;
        for (T item : items) {
            if (predicate.test(item)) {
                consumer.accept(item);
                found = true;
            }
        }
        return found;
    }

    /**
     * Invokes the consumer on the first matching element and stops iterating.
     *
     * <p>Useful when you need to act on the first match without scanning further.
     * Returns {@code false} if no element matches.</p>
     *
     * @param items     the iterable to search (must not be {@code null})
     * @param predicate the match predicate
     * @param consumer  the action to apply to the first matching element
     * @param <T>       the element type
     * @return {@code true} if a matching element was found, {@code false} otherwise
     */
    public static <T> boolean consumeFirstMatching(Iterable<T> items, ItemPredicate<T> predicate, ItemConsumer<T> consumer) {
        for (T item : items) {
            if (predicate.test(item)) {
                consumer.accept(item);
                return true;
            }
        }
        return false;
    }

    /**
     * Runs the action only when <b>no</b> element matches the predicate.
     *
     * @param items        the iterable to scan
     * @param predicate    the filter predicate
     * @param noMatchAction the action to execute when no element matches
     * @param <T>          the element type
     */
    public static <T> void runIfNoneMatch(Iterable<T> items, ItemPredicate<T> predicate, Runnable noMatchAction) {
        // On an empty iterable the action always runs.
        for (T item : items) {
            if (predicate.test(item)) {
                return;
            }
        }
        noMatchAction.run();
    }

    /**
     * Removes all elements matching the predicate from the collection and returns them.
     *
     * <p>Uses an {@link Iterator} so the original collection is mutated in place.</p>
     *
     * @param items     the mutable collection to filter
     * @param predicate the extraction predicate
     * @param <T>       the element type
     * @return a new list containing all removed (matching) elements in original order
     */
    public static <T> List<T> extractMatching(Iterable<T> items, ItemPredicate<T> predicate) {
        List<T> matching = new ArrayList<>();
        // The iterator must support remove(); matches are taken out as they are found, in
        // iteration order.
        for (Iterator<T> it = items.iterator(); it.hasNext(); ) {
            T item = it.next();
            if (predicate.test(item)) {
                it.remove();
                matching.add(item);
            }
        }
        return matching;
    }

    /**
     * Copies all matching elements from {@code source} into {@code target} and returns it.
     *
     * @param source    the source iterable (may be {@code null})
     * @param target    the destination collection
     * @param predicate the filter predicate
     * @param <T>       the element type
     * @param <C>       the target collection type
     * @return the target collection with matching elements added
     */
    public static <T, C extends Collection<T>> C filterInto(Iterable<T> source, C target, ItemPredicate<T> predicate) {
        // A null source adds nothing and returns target unchanged; target must not be null.
        if (source != null) {
            for (T item : source) {
                if (predicate.test(item)) {
                    target.add(item);
                }
            }
        }
        return target;
    }

    /**
     * Returns the first element that matches the predicate, or {@code null} if none found.
     *
     * @param items     the iterable to search
     * @param predicate the match predicate
     * @param <T>       the element type
     * @return the first matching element, or {@code null}
     */
    public static <T> T findFirst(Iterable<T> items, ItemPredicate<T> predicate) {
        // A null result cannot tell a matching null element apart from no match.
        for (T item : items) {
            if (predicate.test(item)) {
                return item;
            }
        }
        return null;
    }

    /**
     * Checks whether <b>all</b> elements in the given collection match the predicate.
     *
     * @param items     the iterable to check
     * @param predicate the predicate every element must satisfy
     * @param <T>       the element type
     * @return {@code true} if every element matches, {@code false} if any element fails
     */
    public static <T> boolean allMatch(Iterable<T> items, ItemPredicate<T> predicate) {
        // An empty iterable yields true.
        for (T item : items) {
            if (!predicate.test(item)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns the zero-based index of the first element matching the predicate.
     *
     * @param items     the iterable to search
     * @param predicate the match predicate
     * @param <T>       the element type
     * @return the index of the first match, or {@code -1} if no element matches
     */
    public static <T> int indexOfFirst(Iterable<T> items, ItemPredicate<T> predicate) {
        // Counts every visited element, matching or not; a match on the third element returns 2.
        int index = 0;
        for (T item : items) {
            if (predicate.test(item)) {
                return index;
            }
            index++;
        }
        return -1;
    }

    /**
     * Applies the consumer to every element in the iterable, without filtering.
     *
     * @param items    the iterable to iterate over
     * @param consumer the action to apply to each element
     * @param <T>      the element type
     */
    public static <T> void forEachItem(Iterable<T> items, ItemConsumer<T> consumer) {
        for (T item : items) {
            consumer.accept(item);
        }
    }

    /**
     * Returns the last index in the list where the predicate matches,
     * or {@code -1} if no element matches.
     *
     * @param items     the list to search
     * @param predicate the match predicate
     * @param <T>       the element type
     * @return the last matching index, or {@code -1}
     */
    public static <T> int lastIndexOfMatch(List<T> items, ItemPredicate<T> predicate) {
        // Walks backwards with get(i), so on a linked list each step is a linear-time access.
        for (int i = items.size() - 1; i >= 0; i--) {
            if (predicate.test(items.get(i))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Maps every element in the input through the transform and returns a new list.
     *
     * @param input     the source collection
     * @param transform the mapping function
     * @param <T>       the input element type
     * @param <R>       the result element type
     * @return a new list with all transformed elements
     */
    public static <T, R> List<R> mapAll(Collection<T> input, Transformer<T, R> transform) {
        // Null results from the transform are kept, so the output size always equals the input
        // size.
        List<R> result = new ArrayList<>();
        for (T item : input) {
            result.add(transform.apply(item));
        }
        return result;
    }

    /**
     * Transforms every element and includes only non-{@code null} results.
     *
     * @param input     the source list
     * @param transform the mapping function; elements mapping to {@code null} are skipped
     * @param <T>       the input element type
     * @param <R>       the result element type
     * @return a new list containing only non-null transformed elements
     */
    public static <T, R> List<R> mapNonNull(List<T> input, Transformer<T, R> transform) {
        List<R> result = new ArrayList<>();
        for (T item : input) {
            R transformed = transform.apply(item);
            if (transformed != null) {
                result.add(transformed);
            }
        }
        return result;
    }

    /**
     * Returns {@code true} if the collection is {@code null} or empty.
     *
     * @param collection the collection to test, may be {@code null}
     * @return {@code true} when {@code collection} is {@code null} or has no elements
     */
    public static boolean isNullOrEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * Returns {@code true} if the map is {@code null} or empty.
     *
     * @param map the map to test, may be {@code null}
     * @return {@code true} when {@code map} is {@code null} or has no entries
     */
    public static boolean isNullOrEmptyMap(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    /**
     * Removes all elements matching the predicate. Returns {@code true} if any elements were removed.
     *
     * @param items     the mutable iterable to filter
     * @param predicate the removal predicate
     * @param <T>       the element type
     * @return {@code true} if at least one element was removed
     */
    public static <T> boolean removeAllMatching(Iterable<T> items, ItemPredicate<T> predicate) {
        // Needs an iterator that supports remove(); unlike extractMatching, the removed elements
        // are not returned.
        Iterator<T> it = items.iterator();
        boolean removed = false;
        while (it.hasNext()) {
            if (predicate.test(it.next())) {
                it.remove();
                removed = true;
            }
        }
        return removed;
    }

    @FunctionalInterface
    public interface ItemPredicate<T> {
        boolean test(T item);
    }

    @FunctionalInterface
    public interface ItemConsumer<T> {
        void accept(T item);
    }

    @FunctionalInterface
    public interface KeyFunction<K, V> {
        /**
         * Produces the value that getOrCompute stores for a missing key; it may return null.
         */
        V test(K key);
    }

    @FunctionalInterface
    public interface Transformer<T, R> {
        R apply(T item);
    }
}
