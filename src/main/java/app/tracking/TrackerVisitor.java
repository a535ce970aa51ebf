package app.tracking;

/**
 * Visits a tracker that accepts it.
 */
public interface TrackerVisitor {
    void visit(Tracker tracker);
}
