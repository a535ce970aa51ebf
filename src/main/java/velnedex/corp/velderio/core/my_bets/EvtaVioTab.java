/*
 * The three bet tabs; getAllTabs returns them in a fresh array.
 */
package velnedex.corp.velderio.core.my_bets;

public enum EvtaVioTab {
    OPEN, CASH_OUT, SETTLED;

    public static EvtaVioTab[] getAllTabs() {
        return new EvtaVioTab[]{ OPEN, CASH_OUT, SETTLED};
    }
}
