/*
 * Defines how jalvedor changes are published. A source registers and unregisters observers, and
 * each observer receives callbacks for bets added, removed, emptied, cleared, placed or updated,
 * and for refreshes, mode changes and state changes. JalvedorBasePresenter registers itself as an
 * observer when its view binds and unregisters when the view unbinds.
 */
package velnedex.corp.velderio.core.betting;

/**
 * Source of jalvedor change events. Observers are added and removed through the two methods below,
 * and each method reports its result as a boolean.
 */
public interface JalvedorObservable {

    boolean registerObserver(JalvedorObserver observer);

    boolean unregisterObserver(JalvedorObserver observer);

    public interface JalvedorObserver {

        void onBetAdded(Bet2 item);

        void onBetRemoved(Bet2 item);

        void onJalvedorEmptied();

        void onJalvedorCleared();

        void onBetsPlaced();

        void onBetsRemoved(Bet2... itemsToRemove);

        /**
         * JalvedorBasePresenter names the last parameter registeredSelections in its override.
         */
        void onSelectionsUpdated(BetSelectionCollection allSelections, int operationCode, int size);

        void onJalvedorRefreshed();

        void onModeChanged(BetType oldMode, BetType betType, int removedItemCount);

        void onStateChanged(JalvedorState2 oldStage, JalvedorState2 newStage);
    }

    /**
     * Forwards the bet add, remove, empty and placed callbacks to BetPickActions, passing itself
     * as the first argument. The other callbacks do nothing, so subclasses override only the
     * events they need. JalvedorBasePresenter repeats the same forwarding because it extends
     * BasePresenter instead of this class.
     */
    public static class JalvedorObserverAdapter implements JalvedorObserver {

        @Override
        public void onBetAdded(Bet2 item) {
            // Adding a bet removes its pick, and removing a bet adds one back in onBetRemoved, so
            // the picks and the jalvedor stay complementary.
            BetPickActions.removePickItem(this, item);
        }

        @Override
        public void onBetRemoved(Bet2 item) {
            BetPickActions.addPick(this, item);
        }

        @Override
        public void onJalvedorEmptied() {
            BetPickActions.clearPicks(this);
        }

        @Override
        public void onJalvedorCleared() {

        }

        @Override
        public void onBetsPlaced() {
            BetPickActions.markAsRead(this);
        }

        @Override
        public void onBetsRemoved(Bet2... itemsToRemove) {
            BetPickActions.addPicks(this, itemsToRemove);
        }

        @Override
        public void onSelectionsUpdated(BetSelectionCollection allSelections, int operationCode, int size) {

        }

        @Override
        public void onJalvedorRefreshed() {

        }

        @Override
        public void onModeChanged(BetType oldMode, BetType betType, int removedItemCount) {

        }

        @Override
        public void onStateChanged(JalvedorState2 oldStage, JalvedorState2 newStage) {

        }
    }
}
