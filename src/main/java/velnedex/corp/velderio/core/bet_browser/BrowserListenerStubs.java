/*
 * Default bodies for BetSelectionBrowser.Listener: a close check that returns false and a cancel
 * hook that does nothing, each ignoring its argument.
 */
package velnedex.corp.velderio.core.bet_browser;

public final class BrowserListenerStubs {

    public static boolean alwaysFalse(BetSelectionBrowser.Listener listener) {
       return false;
    }

    public static void notifyNothing(BetSelectionBrowser.Listener listener) {
    }
}
