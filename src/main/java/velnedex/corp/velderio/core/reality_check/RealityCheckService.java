/*
 * Declares the reality-check API a client calls: setting the interval, registering listeners,
 * querying session and elapsed time, and pause/resume and register/unregister lifecycle calls,
 * while also receiving login events as a LoginListener. The nested types carry exceeded
 * notifications and the check state.
 */
package velnedex.corp.velderio.core.reality_check;

import velnedex.corp.velderio.core.login.LoginManager;
import velnedex.corp.velderio.core.tasks.AsyncTask;

public interface RealityCheckService extends LoginManager.LoginListener {
    void setInterval(long intervalInMinutes);

    void addListener(RealityCheckListener listener);

    void removeListener(RealityCheckListener listener);

    void setIntervalAsync(long intervalInMinutes, AsyncTask.TaskListener<Boolean> listener);

    long getElapsedTime();

    void register();

    void scheduleOpenPage();

    void unregister();

    long getSessionTime();

    void refreshSession();

    void pause();

    void resume();

    interface RealityCheckListener {
        void onIntervalExceeded();
    }

    enum RealityCheckState {
        NONE,
        IN_PROGRESS,
        EXCEEDED
    }
}
