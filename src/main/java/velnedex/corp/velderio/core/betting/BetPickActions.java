/*
 * Static actions on picks, each taking an observer; every method body here is empty, so none of
 * these calls changes any state.
 */
package velnedex.corp.velderio.core.betting;

public final class BetPickActions {

    public static void markAsRead(JalvedorObservable.JalvedorObserver jalvedorObserver) {
    }

    public static void addPick(JalvedorObservable.JalvedorObserver jalvedorObserver, Bet2 pick) {
    }

    public static void clearPicks(JalvedorObservable.JalvedorObserver jalvedorObserver) {
    }

    public static void removePickItem(JalvedorObservable.JalvedorObserver jalvedorObserver, Bet2 pickItem) {
    }

    public static void addPicks(JalvedorObservable.JalvedorObserver jalvedorObserver, Bet2... picks) {
    }

    public static void onBetRemoved(JalvedorObservable.JalvedorObserver jalvedorObserver, Bet2 bet) {
    }
}
