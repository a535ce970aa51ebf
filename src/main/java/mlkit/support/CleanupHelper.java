package mlkit.support;

/**
 * Runs cleanup actions for objects that have become unreachable.
 */
public final class CleanupHelper {

    private CleanupHelper() {
    }

    /**
     * A registered cleanup that can also be run directly; it runs at most once.
     */
    public interface Cleanable {
        void cleanup();
    }
}
