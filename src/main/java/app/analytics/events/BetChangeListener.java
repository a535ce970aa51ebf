/*
 * Bet-change callbacks: two receive a pair of AppConfig values, and one receives a removed bet id
 * as a String.
 */
package app.analytics.events;

import velnedex.corp.velderio.core.bean.AppConfig;

public interface BetChangeListener {
    public void onBetsUpdated(AppConfig appconfig, AppConfig appconfig1);

    public void onBetsReplaced(AppConfig appconfig, AppConfig appconfig1);

    public void onBetIdRemoved(String s);
}
