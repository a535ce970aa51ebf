package classloader.patch;

/**
 * Thrown when the path list could not take the new elements; the single failures ride on it as
 * suppressed exceptions.
 */
public final class RecorderState extends RuntimeException {

    public RecorderState(final String message) {
        super(message);
    }

    public RecorderState(final String message, final Throwable cause) {
        super(message, cause);
    }
}
