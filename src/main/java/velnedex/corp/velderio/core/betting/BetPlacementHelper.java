/*
 * Static helpers that add or remove one selection in a BetSelectionCollection. validateBet hands
 * the selection to createValidatedBet with no metadata. resolveBet works as a toggle keyed by the
 * selection id.
 */
package velnedex.corp.velderio.core.betting;

import app.permission.Tuples.Pair2;

import velnedex.corp.velderio.core.bean.Event;
import velnedex.corp.velderio.core.bean.Market;
import velnedex.corp.velderio.core.bean.Selection;

public final class BetPlacementHelper {

    public static Pair2<Boolean, Boolean> validateBet(BetSelectionCollection selectionCollection, Event event,
                                                      Market market, Selection selection, BetSelection2 reg) {
        return selectionCollection.createValidatedBet(event, market, selection, reg, null);
    }

    /**
     * Returns a pair whose first value tells which branch ran: false for a removal, true for an
     * add attempt. The second value is the boolean the collection returned for that call. Example:
     * calling it twice with the same selection first creates the bet as (true, x) and then removes
     * it as (false, y).
     */
    public static Pair2<Boolean, Boolean> resolveBet(BetSelectionCollection selectionCollection, Event event, Market market, Selection selection,
                                                     BetSelection2 reg, String metadata) {

        final String id = selection.getId();
        // Check if it is already added
        if (selectionCollection.containsSelection(id)) {
            // Always remove if selection exists
            return new Pair2<>(false, selectionCollection.remove(id));
        }

        // Attempts to add the selection
        return new Pair2<>(true, selectionCollection.createBet(event, market, selection, id, reg, metadata));
    }
}
