package scroll;

/**
 * Marks a page whose sheet holds a scrollable list, so dragging the list scrolls it first and
 * moves the sheet only once the list is at its edge.
 */
public interface ScrollableListener {
}
