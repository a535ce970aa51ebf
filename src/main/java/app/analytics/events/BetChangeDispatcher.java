/*
 * Two static methods take a BetChangeListener plus two AppConfig values, the shape of
 * onBetsUpdated and onBetsReplaced; both bodies are empty.
 */
package app.analytics.events;

import velnedex.corp.velderio.core.bean.AppConfig;

public final class BetChangeDispatcher {
    public static void notifyBetsChanged(BetChangeListener betchangelistener, AppConfig appconfig, AppConfig appconfig1) {
    }

    public static void notifyBetsRemoved(BetChangeListener betchangelistener, AppConfig appconfig, AppConfig appconfig1) {
    }
}
