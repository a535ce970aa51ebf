/*
 * Contract for objects that return a copy of themselves typed as T.
 */
package velnedex.corp.velderio.core.data;

public interface Copyable<T> {
    T copy();
}
