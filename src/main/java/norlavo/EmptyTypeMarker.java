/*
 * Stateless class, and NodeType keeps one instance as its companion field.
 */
package norlavo;

public final class EmptyTypeMarker {
}
