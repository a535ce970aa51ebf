package listeners;

/**
 * Marks a tutorial step that follows fragment events. It adds no callbacks of its own.
 */
public interface FragmentEventsListener {
}
