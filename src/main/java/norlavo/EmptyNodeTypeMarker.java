/*
 * Stateless class, and PointerEventRecord keeps one instance as its companion field.
 */
package norlavo;

public final class EmptyNodeTypeMarker {
}
