package velnedex.corp.velderio.core;

/**
 * Keeps the time of the user's last activity in the app session.
 */
public class SessionTracker {

    private volatile long mLastActivityTime;

    /**
     * Marks the session as active now.
     */
    public void touch() {
        mLastActivityTime = System.currentTimeMillis();
    }
}
