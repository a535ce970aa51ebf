/*
 * Brand-specific back end for reality checks: fetches and stores CheckInterval data, records
 * session-start and last-check times, refreshes the session, sets the interval remotely, and
 * computes elapsed time, remaining time and exceeded status for an interval.
 */
package velnedex.corp.velderio.core.reality_check;

import velnedex.corp.velderio.core.data.CheckInterval;
import velnedex.corp.velderio.core.network.http.HttpException;

public interface RealityCheckDelegate {
    long getSessionDuration();

    void restoreRcpInfo(CheckInterval rcpInfo);

    boolean isEnabled();

    CheckInterval fetchRcpInfo() throws HttpException;

    void saveRcpInfo(CheckInterval rcpInfo);

    void saveLastCheck(long timeMs);

    long getElapsedTime(CheckInterval rcpInfo);

    void refreshSession() throws HttpException;

    void setSessionStart(long timeMs);

    void setIntervalRemote(long intervalInMinutes) throws HttpException;

    boolean isExceeded(CheckInterval checkInterval);

    long getRemainingTime(CheckInterval checkInterval);
}
