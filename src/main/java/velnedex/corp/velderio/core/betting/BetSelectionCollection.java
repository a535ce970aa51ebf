/*
 * Declares the set of bets held by the jalvedor, as used by the presenter and the placement
 * helpers. Bets can be added as objects, from event, market and selection data, by selection name
 * with odds, or through a validated or toggling path. They can be found by id or by predicate and
 * removed one at a time, by a collection of ids, or all at once. Several add paths report two
 * booleans in a Pair2 instead of a single result.
 */
package velnedex.corp.velderio.core.betting;

import app.permission.CollectionUtils;
import app.permission.Tuples.Pair2;

import velnedex.corp.velderio.core.bean.Event;
import velnedex.corp.velderio.core.bean.Market;
import velnedex.corp.velderio.core.bean.Selection;
import velnedex.corp.velderio.core.data.ListItemMevSelection;

import java.util.Collection;
import java.util.List;

/**
 * Jalvedor contents, looked up mainly by selection id.
 */
public interface BetSelectionCollection {

    boolean addBets(Bet2 ... selections);

    /**
     * BetPlacementHelper.resolveBet passes selection.getId() as id and calls this only after
     * containsSelection has returned false for that id.
     */
    boolean createBet(Event event, Market market, Selection selection, String id, BetSelection2 reg, String metadata, Selection ... selections);

    boolean containsBet(int group, String id);

    /**
     * BetPlacementHelper.validateBet calls this with null metadata, so implementations must accept
     * a missing metadata string.
     */
    Pair2<Boolean, Boolean> createValidatedBet(Event event, Market market, Selection selection, BetSelection2 reg, String metadata);

    List<Bet2> getSelections();

    Bet2 findSelection(CollectionUtils.ItemPredicate<Bet2> predicate);

    boolean addSelectionWithOdds(String selectionName, Event event, Market market, String metadata, BetSelection2 reg);

    Bet2 getSelectionById(String id);

    boolean containsSelection(String id);

    Pair2<Boolean, Boolean> toggleSelection(ListItemMevSelection<?> selection);

    boolean contains(String id);

    boolean clear();

    Collection<Bet2> getBets();

    boolean removeSelections(Collection<String> selections);

    /**
     * BetPlacementHelper.resolveBet passes its boolean result back as the second value of its
     * pair.
     */
    boolean remove(String itemId);

    int size();

    Pair2<Boolean, Boolean> addBet(final Event event, final Market market,
            final Selection selection, final BetSelection2 reg);
}
