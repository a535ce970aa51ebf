/*
 * Subscribes to push updates for the events behind a set of bet selections and forwards them to an
 * UpdateListener. The subscription manager calls onBetUpdate for each push. getUpdatedEvents
 * rebuilds the subscriptions from the event data and the selections, and unsubscribe drops all of
 * them.
 */
package velnedex.corp.velderio.core.my_bets;

import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.bean.Event;
import velnedex.corp.velderio.core.bean.EventStatus;
import velnedex.corp.velderio.core.bean.Market;
import velnedex.corp.velderio.core.events.EventSubscriptionManager2;
import velnedex.corp.velderio.core.my_bets.data.Bet;
import velnedex.corp.velderio.core.network.ws.PushEventMessage;
import velnedex.corp.velderio.core.network.ws.PushMessageHandler;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.Pair;

import org.jetbrains.annotations.NotNull;

public class EvtaVioUpdateHandler {

    // ===========================================================
    // Fields
    // ===========================================================

    private final EventSubscriptionManager2 mUpdatesManager;
    private final UpdateListener mListener;

    // ===========================================================
    // Constructors
    // ===========================================================

    public EvtaVioUpdateHandler(ClientContext clientContext, UpdateListener listener) {
        // Binds onBetUpdate as the subscription manager's push callback.
        mUpdatesManager = new EventSubscriptionManager2(clientContext, this::onBetUpdate);
        mListener = listener;
    }

    // ===========================================================
    // Methods
    // ===========================================================

    public final void onBetUpdate(PushEventMessage pushEventMessage, @NotNull Event event) {
        // The event update is always forwarded first. A selection-channel push also forwards its
        // first market and that market's first selection.
        mListener.onEventUpdated(event);

        if (pushEventMessage.getType() == PushMessageHandler.PushChannelType.SELECTION) {
            // Expects the pushed event to carry at least one market with at least one selection;
            // only index 0 of each is used.
            final Market market = pushEventMessage.getEvent().getMarkets().get(0);
            mListener.onSelectionUpdated(event, market, market.getSelectionsArray()[0]);
        }
    }

    public List<Event> getUpdatedEvents(Collection<Event> data, Collection<Bet.Selection> allSelectionEvents) {
        // Groups the selections by event id into sets of (market id, selection id) pairs, and the
        // HashSet collapses duplicates. Example: S1 in M1 and S2 in M2, both on event E, give E ->
        // {(M1,S1),(M2,S2)}.
        final Map<String, Set<Pair<String, String>>> markets = new HashMap<>();
        for (Bet.Selection marketId : allSelectionEvents) {
            Set<Pair<String, String>> set = markets.get(marketId.getEventId());
            if (set == null) {
                set = new HashSet<>();
                markets.put(marketId.getEventId(), set);
            }
            set.add(new Pair<>(marketId.getMarketId(), marketId.getSelectionId()));
        }
        // Passes an empty map as the second argument. The predicate is true for every event whose
        // status is not FINISHED.
        return mUpdatesManager.updateSubscriptions(data, Collections.emptyMap(), markets, event -> event.getStatus() != EventStatus.FINISHED, true);
    }

    public void unsubscribe() {
        mUpdatesManager.unsubscribeAll();
    }

    public interface UpdateListener {

        void onEventUpdated(Event event);

        void onSelectionUpdated(Event event, Market market, velnedex.corp.velderio.core.bean.Selection selection);
    }

}
