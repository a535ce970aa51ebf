/*
 * List row holding a past bet's selections for a re-bet. notifyReBet hands the row to its
 * listener. ReBetAction is a listener that clears the jalvedor and resolves each stored selection
 * through the subclass's findEvent into an event, market and selection. It builds a Bet2 leg for
 * each one found, adds all legs together and navigates. Selections that no longer resolve are left
 * out without notice.
 */
package velnedex.corp.velderio.core.data;

import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.bean.Event;
import velnedex.corp.velderio.core.bean.Market;
import velnedex.corp.velderio.core.bean.Selection;
import velnedex.corp.velderio.core.betting.Bet2;
import velnedex.corp.velderio.core.betting.BetSelection2;
import velnedex.corp.velderio.core.betting.BetSelectionCollection;
import velnedex.corp.velderio.core.betting.WidgetType;
import velnedex.corp.velderio.core.my_bets.data.Bet;

import java.util.ArrayList;
import java.util.List;

public class ReBetListItemData extends BaseListItem {
    /**
     * Defaults to false; it is set through the chaining setter after construction.
     */
    private boolean fromDetails;
    public final List<Bet.Selection> mData;
    private final ReBetListener mListener;

    public ReBetListItemData(String id, List<Bet.Selection> data, ReBetListener listener) {
        // The key joins the item type's string, an underscore and the given id, so rows for
        // different bets get different keys.
        super(ItemType.MY_BET_REBET + "_" + id);
        mData = data;
        mListener = listener;
    }

    @Override
    public ItemType getType() {
        return ItemType.MY_BET_REBET;
    }

    public boolean isFromDetails() {
        return fromDetails;
    }

    public void notifyReBet() {
        // A null listener passed at construction makes this throw a NullPointerException.
        mListener.onReBet(this);
    }

    public ReBetListItemData setFromDetails(boolean fromDetails) {
        this.fromDetails = fromDetails;
        return this;
    }

    public interface ReBetListener {
        void onReBet(ReBetListItemData data);
    }

    /**
     * Rebuilds the jalvedor from a past bet's selections; subclasses supply the event lookup.
     */
    public static abstract class ReBetAction implements ReBetListener {
        private final ClientContext clientContext;

        public ReBetAction(ClientContext clientContext) {
            this.clientContext = clientContext;
        }

        public abstract Event findEvent(String eventId);

        @Override
        public void onReBet(ReBetListItemData data) {
            // The current jalvedor is emptied first, so a re-bet replaces its contents rather than
            // adding to them.
            BetSelectionCollection selectionCollection = clientContext.getJalvedor();
            if (selectionCollection.size() > 0) {
                selectionCollection.clear();
            }

            ArrayList<Bet2> selections = new ArrayList<>();

            // With three stored selections where one market is gone, two legs are added.
            for (Bet.Selection sel : data.mData) {
                Bet2 betLeg = createBet(sel);
                if (betLeg != null) {
                    selections.add(betLeg);
                }
            }

            // When no leg resolves, the jalvedor stays cleared, and the navigation below still
            // happens.
            if (!selections.isEmpty()) {
                selectionCollection.addBets(selections.toArray(new Bet2[0]));
            }
            clientContext.getNavigation().navigateTo(null);
        }

        /**
         * Returns null when the event, its market or the selection is missing, checked in that
         * order, so callers must filter out nulls.
         */
        public final Bet2 createBet(Bet.Selection sel) {
            Bet2 result = null;
            Event event = findEvent(sel.getEventId());
            if (event != null) {
                Market market = event.getMarketById(sel.getMarketId());
                if (market != null) {
                    Selection selection = market.findSelectionById(sel.getSelectionId());
                    if (selection != null) {
                        result = new Bet2.BetBuilder(event, createBetContext(), selection)
                                .setMarket(market)
                                .build(clientContext);
                    }
                }
            }
            return result;
        }

        /**
         * Called once per leg, so every Bet2 gets its own context; subclasses may override this to
         * change the widget or page.
         */
        public BetSelection2 createBetContext() {
            return new BetSelection2(WidgetType.BET_ITEM, BetSelection2.SelectionPage.EVTAVIO_BETDETAILS);
        }
    }
}
