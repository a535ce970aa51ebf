/*
 * Applies pushed event, scoreboard and selection messages to the bets on the base jalvedor and
 * manages subscriptions for their selections. onEventMessage dispatches by message type to the
 * event, scoreboard or selection handler, then always runs onEventDataChanged for the event.
 * REPLACED_BY messages either move a bet to the new selection at once, add it from a cached or
 * fetched event, or record the pair in mReplacedBySelections until a later selection message can
 * apply it. Subscribe and unsubscribe work is posted to the context's task queue rather than run
 * inline.
 */
package velnedex.corp.velderio.core.betting;

import app.permission.CollectionUtils;
import app.permission.ObjectUtils;

import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.bean.Event;
import velnedex.corp.velderio.core.bean.Market;
import velnedex.corp.velderio.core.bean.Selection;
import velnedex.corp.velderio.core.bean.scoreboard.Scoreboard;
import velnedex.corp.velderio.core.data.ApiListener;
import velnedex.corp.velderio.core.events.EventListener2;
import velnedex.corp.velderio.core.network.ws.PushEventMessage;
import velnedex.corp.velderio.core.network.ws.PushMessageHandler.PushOperation;
import velnedex.corp.velderio.core.tasks.AsyncTask;

import app.live.LeaderBoard;

import java.util.Objects;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Applies pushed event, scoreboard and selection messages to the bets on the base jalvedor. It
 * notifies ChangeListener when any bet changes and OddsListener with the bets whose odds moved.
 */
public class JalvedorChangeHandler implements EventListener2 {

    /**
     * Called once per handled message when any bet state changed.
     */
    public interface ChangeListener {
        void onChanged();
    }

    /**
     * Receives only the bets whose odds moved during one selection message.
     */
    public interface OddsListener {
        void onOddsChanged(List<Bet2> bets);
    }

    private final ClientContext mContext;
    private final JalveDor mBaseJalvedor;
    private final ChangeListener mChangesListener;
    private final OddsListener mOddsChangesListener;
    /**
     * Maps a new selection id to the original selection id it replaces, while the replacement is
     * still pending; entries are added in handleReplacedBy and removed in
     * updateSelectionIfPossible.
     */
    private final Map<String, String> mReplacedBySelections;

    public JalvedorChangeHandler(ClientContext context, JalveDor jalvedor, ChangeListener listener, OddsListener oddsListener) {
        mContext = context;
        mBaseJalvedor = jalvedor;
        mChangesListener = listener;
        mOddsChangesListener = oddsListener;
        mReplacedBySelections = new HashMap<>();
    }

    /**
     * Subscribes the event to updates for one market and selection, without registering this
     * handler as listener.
     */
    public final void applyEventOdds(Event event, String market, String selection) {
        mContext.getEvents().subscribe(event, mContext.getEvents()
                .newSubscriptionBuilder(event.getId()).addSelection(market, selection));
    }

    public final void applyEventSelection(Event event, String market, String selection) {
        mContext.getEvents().unsubscribe(mContext.getEvents()
                .newSubscriptionBuilder(event.getId()).addSelection(market, selection));
    }

    public final void updateReplacedOdds(Event event, Market market, Selection selection) {
        applyEventOdds(event, market.getId(), selection.getId());
    }

    /**
     * Drops the subscription for the replaced selection, then subscribes to the new one.
     */
    public final void applyReplacement(Event event, Market market, String replacingSelectionId, Selection selection) {
        applyEventSelection(event, market.getId(), replacingSelectionId);
        applyEventOdds(event, market.getId(), selection.getId());
    }

    public final void notifyReplacement(Event event, Market market, String replacingSelectionId) {
        applyEventSelection(event, market.getId(), replacingSelectionId);
    }

    /**
     * Re-subscribes each state id of each bet and stores the returned event back on the bet.
     */
    public final void updateSelections(Bet2[] bets) {
        for (Bet2 bet : bets) {
            for (String betSelectionId : bet.getStateIds()) {
                bet.setEvent(updateEventWithSelection(bet.getEvent(), bet.marketID, betSelectionId));
            }
        }
    }

    public final void removeSelections(Bet2[] bets) {
        for (Bet2 bet : bets) {
            for (String betSelectionId : bet.getStateIds()) {
                removeSelectionsFromEvent(bet.getEvent(), bet.marketID, betSelectionId);
            }
        }
    }

    /**
     * A non-REMOVE operation returns hasAnyError and a REMOVE returns hasError for EVENT_EXPIRED;
     * callers treat the result as a change flag.
     */
    public boolean updateExpiry(final PushOperation operation, final Event event, Bet2 bet) {
        if (operation != PushOperation.REMOVE) {
            return bet.hasAnyError(BetError.EVENT_EXPIRED);
        }
        return bet.hasError(BetError.EVENT_EXPIRED);
    }

    public final boolean updateSelectionsForEvent(Collection<Bet2> jalvedorSelections, final PushOperation operation, final Event event) {
        boolean changed = false;
        for (Bet2 bet : jalvedorSelections) {
            if (bet.eventID.equals(event.getId())) {
                // The OR-assign keeps visiting every bet after the first change.
                changed |= updateExpiry(operation, event, bet);
            }
        }
        return changed;
    }

    public final boolean updateSelectionFromOutcome(Event event, Market market, Selection selection, Bet2 bet) {
        boolean changed = false;

        // Non-short-circuit OR-assign, so all three suspension states are applied even after one
        // reports a change.
        changed |= bet.isEventSuspended(event.isSuspended());
        changed |= bet.isMarketSuspended(market.isSuspended());
        changed |= bet.setSelectionSuspended(selection.getId(), selection.isEffectivelySuspended());

        return changed;
    }

    public final void handleEventAction(final PushOperation operation, final Event event) {
        boolean changed = false;
        boolean liveStatusChanged = false;
        for (Bet2 bet : mBaseJalvedor.getBets()) {
            if (bet.eventID.equals(event.getId())) {
                changed |= updateExpiry(operation, event, bet);
                // Sport, category and in-play state are copied only when the event was not
                // removed.
                if (operation != PushOperation.REMOVE) {
                    if (!ObjectUtils.equal(event.getSport(), bet.sport)) {
                        bet.sport = event.getSport();
                        changed = true;
                    }

                    if (!ObjectUtils.equal(bet.eventCategoryID, event.getCategoryId())) {
                        bet.eventCategoryID = event.getCategoryId();
                        changed = true;
                    }

                    if (!ObjectUtils.equal(bet.isInPlay(), event.isInPlay())) {
                        bet.setInPlay(event.isInPlay());
                        changed = true;
                        liveStatusChanged = true;
                    }
                }
                // The scoreboard version is synced for removals too.
                if (bet.getScoreboardVersion() != event.getVersion()) {
                    bet.setScoreboardVersion(event.getVersion());
                    changed = true;
                }

                // Suspension states are refreshed only when the event still holds the bet's market
                // and current selection.
                Market m = event.getMarket(bet.marketID);
                if (m != null) {
                    Selection s = m.findSelectionById(bet.getCurrentId());
                    if (s != null && updateSelectionFromOutcome(event, m, s, bet)) {
                        changed = true;
                    }
                }
            }
        }

        if (changed) {
            mChangesListener.onChanged();

            // The whole jalvedor is reset when any bet switches in-play state, after listeners have
            // seen the change.
            if (liveStatusChanged) {
                mBaseJalvedor.recalculate();
            }
        }
    }

    @Override
    public void onEventMessage(PushEventMessage message, @NotNull Event event) {
        final PushOperation operation = message.getOperation();
        switch (message.getType()) {
            case EVENT:
                handleEventAction(operation, event);
                break;
            case SCOREBOARD:
                handleScoreboardAction(operation, message.getScoreboard(), event);
                break;
            case SELECTION:
                // A REPLACED_BY message without an original selection id is ignored; every other
                // selection operation goes to handleSelectionAction.
                if (operation == PushOperation.REPLACED_BY) {
                    if (message.getOriginalSelectionId() != null) {
                        handleReplacedBy(message, event);
                    }
                } else {
                    handleSelectionAction(message, event);
                }
                break;
        }

        // Runs after every message, whatever its type, so expiry, suspension and in-play state are
        // rechecked each time.
        onEventDataChanged(event);
    }

    public final void handleReplacedBy(PushEventMessage message, Event event) {
        final String originalSelectionId = message.getOriginalSelectionId();
        if (originalSelectionId == null) {
            return;
        }
        // The new selection is taken from the message's own event: its first market and that
        // market's first selection.
        final Market market = message.getEvent().getMarkets().get(0);
        final Selection selection = market.copySelections().get(0);
        // A differing original event id means the replacement crosses events, so the selection
        // cannot be taken from the current event.
        if (!Objects.equals(message.getOriginalEventId(), message.getEvent().getId())) {
            // If a bet already holds the new selection, the original is removed and recorded on
            // that bet instead of adding a duplicate.
            final Bet2 betByCurrentSelectionId = mBaseJalvedor.getSelectionById(selection.getId());
            if (betByCurrentSelectionId != null) {
                mBaseJalvedor.remove(originalSelectionId);
                betByCurrentSelectionId.addReplacedBy(originalSelectionId);
                return;
            }
            Event originalEvent = message.getEvent();
            // Next, it tries the cached copy of the message's event; if the market and selection
            // are found there, the replacement is added with no network call.
            Event cachedEvent = mContext.getEvents().getEventById(originalEvent.getId());
            if (cachedEvent != null) {
                Market cachedMarket = cachedEvent.findMarket(candidate -> candidate.getId().equals(market.getId()));
                if (cachedMarket != null) {
                    Selection cachedSelection = cachedMarket.findSelectionById(selection.getId());
                    if (cachedSelection != null) {
                        mBaseJalvedor.addSelectionWithOdds(originalSelectionId, cachedEvent, cachedMarket, cachedSelection.getId(), null);
                        return;
                    }
                }
            }
            // Otherwise the event is fetched; errors are ignored, and the selection is added only
            // if the fetched event has the market.
            mContext.getUserData().fetch(message.getEvent().getId(), new ApiListener.NoOpListener())
                    .setListener(new AsyncTask.TaskListener<velnedex.corp.velderio.core.bean.Event>() {
                        @Override public void onError(AsyncTask.TaskStatus status, Exception e) {
                        }
                        @Override public void onResult(
                                AsyncTask.TaskStatus status, velnedex.corp.velderio.core.bean.Event result) {
                            Market cachedMarket = result.getMarket(market.getId());
                            if (cachedMarket != null) {
                                // Runs later, after the fetch completes, and adds to the jalvedor
                                // held by this handler.
                                getBaseJalvedor(JalvedorChangeHandler.this).addSelectionWithOdds(originalSelectionId, result, cachedMarket, selection.getId(), null);
                            }
                        }
                    }).execute();
        } else {
            // Same event: try the replacement at once; if that fails, record the pair and
            // subscribe to the new selection so a later selection message can finish it.
            final Market currentMarket = event.getMarket(market.getId());
            if (currentMarket != null && !updateSelectionIfPossible(event, currentMarket, selection, originalSelectionId)) {
                mReplacedBySelections.put(selection.getId(), originalSelectionId);
                mContext.getTaskQueue().post(() ->
                        updateReplacedOdds(event, currentMarket, selection));
            }
        }
    }

    public final void handleScoreboardAction(final PushOperation operation, Scoreboard<? extends LeaderBoard> scoreboard, final Event event) {
        if (scoreboard != null) {
            if (updateSelectionsForEvent(mBaseJalvedor.getBets(), operation, event)) {
                mChangesListener.onChanged();
            }
        }
    }

    public final void handleSelectionAction(PushEventMessage message, Event event) {
        final Market market = message.getEvent().getMarkets().get(0);
        final Selection selection = market.getSelectionsArray()[0];
        // A pending replacement for this selection is retried first, and success ends handling of
        // the message.
        final String replacingSelectionId = mReplacedBySelections.get(selection.getId());
        if (replacingSelectionId != null) {
            if (updateSelectionIfPossible(event, market, selection, replacingSelectionId)) {
                return;
            }
        }
        List<Bet2> betsToUpdate = CollectionUtils.filterInto(mBaseJalvedor.getBets(), new ArrayList<>(),
                bet -> bet.hasSelection(selection.getId()));
        List<Bet2> betsWithChangedOdds = new ArrayList<>();
        boolean selectionsChanged = false;
        // The event's betting-closed state is passed to each bet's selection update.
        boolean liveClosed = event.isBettingClosed();

        for (Bet2 bet : betsToUpdate) {
            if (bet.hasSelection(selection.getId())) {
                if (message.getOperation() != PushOperation.REMOVE) {
                    // The callback collects bets whose odds changed, for the odds listener below.
                    bet.updateSelection(mContext, selection, liveClosed, () -> betsWithChangedOdds.add(bet));
                    updateSelectionFromOutcome(event, market, selection, bet);
                    // The mask entry under 1 is cleared on an update and set on REMOVE.
                    bet.setExpirationMask(selection.getId(), false, 1);
                } else {
                    bet.setExpirationMask(selection.getId(), true, 1);
                }
                selectionsChanged = true;
            }
        }

        if (selectionsChanged) {
            mChangesListener.onChanged();
        }

        // The odds listener runs after the change listener and only when at least one bet's odds
        // moved.
        if (!betsWithChangedOdds.isEmpty()) {
            mOddsChangesListener.onOddsChanged(betsWithChangedOdds);
        }
    }

    public final void onEventDataChanged(Event event) {
        boolean changed = false;
        for (Bet2 bet : mBaseJalvedor.getBets()) {
            if (event.getId().equals(bet.eventID)) {
                // A non-expired event checks hasAnyError and an expired one checks hasError for
                // EVENT_EXPIRED.
                changed |= !event.isExpired() ? bet.hasAnyError(BetError.EVENT_EXPIRED) : bet.hasError(BetError.EVENT_EXPIRED);
                if (bet.hasTagsOfInterest()) {
                    for (String state_id : bet.getStateIds()) {
                        // The market group counts as expired when the event has no group with the
                        // bet's marketGroupId; the result is set under mask entry 2 for every
                        // state id.
                        boolean marketGroupExpired = event.findMarketGroup(group -> group.getId().equals(bet.marketGroupId)) == null;
                        changed |= bet.setExpirationMask(state_id, marketGroupExpired, 2);
                    }
                }
                if (bet.getScoreboardVersion() != event.getVersion()) {
                    bet.setScoreboardVersion(event.getVersion());
                    changed = true;
                }
                changed |= bet.isEventSuspended(event.isSuspended());
                // XOR flags any mismatch between bet and event in-play state.
                if (bet.isInPlay() ^ event.isInPlay()) {
                    bet.setInPlay(event.isInPlay());
                    changed = true;
                }
            }
        }
        if (changed) {
            mChangesListener.onChanged();
        }
        System.out.println("onEventDataChanged changed=" + changed);
    }

    /**
     * On success, a missing pending entry means the new selection was never subscribed, so a full
     * replacement is posted; if an entry existed, handleReplacedBy already subscribed it and only
     * the old subscription is dropped.
     */
    public final boolean updateSelectionIfPossible(Event event, Market market, Selection selection, String replaceWith) {
        if (mBaseJalvedor.addSelectionWithOdds(replaceWith, event, market, selection.getId(), null)) {
            if (mReplacedBySelections.remove(selection.getId()) == null) {
                mContext.getTaskQueue().post(() -> applyReplacement(event, market, replaceWith, selection));
            } else {
                mContext.getTaskQueue().post(() -> notifyReplacement(event, market, replaceWith));
            }
            return true;
        }
        return false;
    }

    /**
     * Registers this handler as listener, so pushes for the selection come back through
     * onEventMessage; the subscribed event is returned for the caller to store.
     */
    public final Event updateEventWithSelection(Event event, String marketId, String selectionId) {
        return mContext.getEvents().subscribe(event, mContext.getEvents().newSubscriptionBuilder(event.getId()).setListener(this)
                .addForEvent(event).addSelection(marketId, selectionId));
    }

    public final void removeSelectionsFromEvent(Event event, String marketId, String selectionId) {
        mContext.getEvents().unsubscribe(mContext.getEvents().newSubscriptionBuilder(event.getId()).setListener(this)
                .addForEvent(event).addSelection(marketId, selectionId));
    }

    /**
     * Static accessor used by the fetch callback to reach the jalvedor after the fetch completes.
     */
    public static JalveDor getBaseJalvedor(JalvedorChangeHandler handler) {
        return handler.mBaseJalvedor;
    }

    /**
     * Subscription work is deferred to the task queue rather than done on the caller's thread.
     */
    public void scheduleUpdate(Bet2... bets) {
        mContext.getTaskQueue().post(() -> updateSelections(bets));
    }

    public void scheduleRemoval(Bet2... bets) {
        mContext.getTaskQueue().post(() -> removeSelections(bets));
    }
}
