/*
 * A list row for one selection of an event market. It derives removed and suspended states from
 * the selection, the market and the event, and forwards notifications to listeners as onSelected
 * calls carrying a position; a related selection and a market group id can be attached later.
 */
package velnedex.corp.velderio.core.data;

import velnedex.corp.velderio.core.bean.Event;
import velnedex.corp.velderio.core.bean.Market;
import velnedex.corp.velderio.core.bean.Selection;
import velnedex.corp.velderio.core.betting.BetSelection2;

public class ListItemMevSelection<C extends ListItemMevSelection.Listener> extends EventListItemShort<C> {
    private final Market mMarket;
    private String mMarketGroupId;
    private Selection mRelatedSelection;
    private final Selection mSelection;
    private final SelectionKind mType;

    public enum SelectionKind {
        LIMITED,
        UNLIMITED
    }

    public interface Listener extends EventListItemShort.Callback {
        void onSelected(int position, ListItemMevSelection<?> listItemMevSelection);
    }

    public ListItemMevSelection(String id, Event event, Market market, Selection selection, SelectionKind selectionKind, BetSelection2 betSelection2) {
        super(event, id, betSelection2);
        this.mMarket = market;
        this.mSelection = selection;
        this.mType = selectionKind;
    }

    public SelectionKind getSelectionKind() {
        return this.mType;
    }

    public Market getMarket() {
        return this.mMarket;
    }

    public String getMarketGroupId() {
        return this.mMarketGroupId;
    }

    public Selection getRelatedSelection() {
        return this.mRelatedSelection;
    }

    public Selection getSelection() {
        return this.mSelection;
    }

    public boolean isRemoved() {
        Selection selection = this.mSelection;
        // False only when both selection and market exist and neither is removed; a missing
        // selection or market counts as removed.
        if (selection != null && !selection.isRemoved()) {
            Market market = this.mMarket;
            if (market != null && !market.isRemoved()) {
                return false;
            }
        }
        return true;
    }

    public boolean isSuspended() {
        Selection selection = this.mSelection;
        // Suspended when the selection is missing or effectively suspended, the market is
        // suspended, or the event is. A null market alone does not count, so a live selection with
        // no market in a live event gives false.
        if (selection != null && !selection.isEffectivelySuspended()) {
            Market market = this.mMarket;
            if ((market == null || !market.isSuspended()) && !getEvent().isSuspended()) {
                return false;
            }
        }
        return true;
    }

    /**
     * True while the selection can't be played, being removed or suspended: its cell then shows
     * the lock in place of the price (the cells are activated, showing the price, on the negation).
     */
    public boolean isSelectionPlayable() {
        // Combines the two states above, so a removed selection is reported here even when nothing
        // is suspended.
        return isRemoved() || isSuspended();
    }

    public final void notifyListener(int position, Listener listener) {
        listener.onSelected(position, this);
    }

    public void notifyAllListeners(int position) {
        // notifyCallback from EventListItemShort receives a lambda that calls onSelected with the
        // given position and this row.
        notifyCallback(listener -> notifyListener(position, listener));
    }

    public void setMarketGroupId(String marketGroupId) {
        this.mMarketGroupId = marketGroupId;
    }

    public ListItemMevSelection withRelatedSelection(Selection selection) {
        // Mutates this item and returns it, not a copy, so it can be chained after construction.
        this.mRelatedSelection = selection;
        return this;
    }

    @Override
    public ItemType getType() {
        return ItemType.SELECTION_MEV;
    }
}
