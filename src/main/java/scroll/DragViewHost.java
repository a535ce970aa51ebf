package scroll;

/**
 * Marks a panel fragment whose whole content, not only its header, can be dragged to move the
 * sheet. SlidingPanelFragment2 then lays an invisible drag view over its container.
 */
public interface DragViewHost {
}
