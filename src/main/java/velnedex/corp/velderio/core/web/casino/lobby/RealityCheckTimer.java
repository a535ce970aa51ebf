/*
 * Implements the reality-check delegate, keeping its timing state in memory. The interval comes
 * from user data through fetchRcpInfo. Remaining time is measured from mStartTime, which
 * saveLastCheck sets, and session duration from mElapsedStartTime, which falls back to the login
 * manager's session time while it is zero. saveRcpInfo records the remaining time and session
 * duration, and restoreRcpInfo rebuilds both start times from the current clock so both values
 * resume from those saved amounts.
 */
package velnedex.corp.velderio.core.web.casino.lobby;

import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.bean.AppConfig;
import velnedex.corp.velderio.core.data.CheckInterval;
import velnedex.corp.velderio.core.network.http.HttpException;
import velnedex.corp.velderio.core.reality_check.RealityCheckDelegate;

import java.util.concurrent.TimeUnit;

public class RealityCheckTimer implements RealityCheckDelegate {

    private final ClientContext mClientContext;
    private long mStartTime;
    private long mMillisecondsLeft;
    private long mElapsedTimePassed;

    public RealityCheckTimer(ClientContext clientContext) {
        mClientContext = clientContext;
    }

    @Override
    public boolean isEnabled() {
        AppConfig config = mClientContext.getAppConfigManager().getAppConfig();
        // Requires loaded app config, the realityCheck feature enabled for this context and a busy
        // login manager.
        return config != null && config.features.realityCheck.isEnabledFor(mClientContext) && mClientContext.getLoginManager().isBusy();
    }

    @Override
    public boolean isExceeded(CheckInterval data) {
        // True whenever the data carries an interval, and the other methods use it as the guard
        // before reading mInterval.
        return data != null && data.mInterval != null;
    }

    @Override
    public void refreshSession() {

    }

    @Override
    public CheckInterval fetchRcpInfo() throws HttpException {
        return mClientContext.getUserData().getCheckInterval();
    }

    private long mElapsedStartTime;

    @Override
    public long getSessionDuration() {
        long sessionStartTime;
        // Zero means no session start has been set through setSessionStart.
        if (mElapsedStartTime == 0) {
            sessionStartTime = mClientContext.getLoginManager().getSessionTime();
        } else {
            sessionStartTime = mElapsedStartTime;
        }

        return System.currentTimeMillis() - sessionStartTime;
    }

    @Override
    public long getRemainingTime(CheckInterval data) {
        if (isExceeded(data)) {
            long milliseconds = data.mInterval;
            // Example: an interval of 600000 ms with mStartTime 100000 ms ago leaves 500000. Past
            // the interval the result is clamped to 0.
            long timePassed = System.currentTimeMillis() - mStartTime;
            long remaining = milliseconds - timePassed;
            if (remaining > 0) {
                return remaining;
            }
        }
        return 0;
    }

    @Override
    public long getElapsedTime(CheckInterval data) {
        if (isExceeded(data)) {
            // Whole minutes, truncated: 90000 ms gives 1.
            return TimeUnit.MILLISECONDS.toMinutes(data.mInterval);
        }
        return 0;
    }

    @Override
    public void setSessionStart(long loginMills) {
        mElapsedStartTime = loginMills;
    }

    @Override
    public void setIntervalRemote(long remoteInterval) {

    }

    @Override
    public void saveLastCheck(long saveTime) {
        mStartTime = saveTime;
    }

    @Override
    public void saveRcpInfo(CheckInterval checkInterval) {
        mMillisecondsLeft = getRemainingTime(checkInterval);
        mElapsedTimePassed = getSessionDuration();
    }

    @Override
    public void restoreRcpInfo(CheckInterval checkInterval) {
        if (isExceeded(checkInterval)) {
            // Example: an interval of 600000 with 200000 saved as left puts the start 400000 ms
            // before now, so getRemainingTime returns 200000 again.
            saveLastCheck(System.currentTimeMillis() - (checkInterval.mInterval - mMillisecondsLeft));
        }
        // Shifting the session start back by the saved duration makes getSessionDuration continue
        // from that duration.
        setSessionStart(System.currentTimeMillis() - mElapsedTimePassed);

    }

}
