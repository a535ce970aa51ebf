package velnedex.corp.velderio.core.betting;

public final class BetPickActions {

    public static void markAsRead(JalvedorObservable.BetObserver jalvedorObserver) {
    }

    public static void addPick(JalvedorObservable.BetObserver jalvedorObserver, Bet2 pick) {
    }

    public static void clearPicks(JalvedorObservable.BetObserver jalvedorObserver) {
    }

    public static void removePickItem(JalvedorObservable.BetObserver jalvedorObserver, Bet2 pickItem) {
    }

    public static void addPicks(JalvedorObservable.BetObserver jalvedorObserver, Bet2... picks) {
    }
}
