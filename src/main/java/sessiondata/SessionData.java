package sessiondata;

/**
 * Data recorded for a crash session.
 */
public abstract class SessionData {

    /**
     * The metadata of a recorded session, as a session file provider returns it.
     */
    public abstract static class Metadata {
    }
}
