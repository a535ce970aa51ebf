/*
 * Models one single-bet pick on a betting slip: a BetBuilder collects an event, a market and one
 * or more selections, works out promotion features, names and per-selection states from the client
 * configuration, and build() passes itself to the Bet2 constructor. The bet holds a list of
 * BetSelection states, and the one at index 0 is the current one. Most accessors read or write
 * that current state, while stake, temp stake, each-way and picked setters write every state.
 * Error flags live in each state's error set and are filtered by bet type when read. makeCurrent
 * moves another state to the front for switchable starting price bets and records replaced ids in
 * a history list that it shares with the bet it replaced.
 */
package velnedex.corp.velderio.core.betting;

import app.permission.CollectionUtils;
import app.permission.TeamNames;

import bonus.BonusInfo;

import velnedex.corp.velderio.core.BetFeature;
import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.EarlySettlementType;
import velnedex.corp.velderio.core.OddsFormatter;
import velnedex.corp.velderio.core.StringUtils;
import velnedex.corp.velderio.core.UiStringKey;
import velnedex.corp.velderio.core.bean.AppConfig;
import velnedex.corp.velderio.core.bean.BaseItem;
import velnedex.corp.velderio.core.bean.BetRequest;
import velnedex.corp.velderio.core.bean.Event;
import velnedex.corp.velderio.core.bean.EventUtils;
import velnedex.corp.velderio.core.bean.Market;
import velnedex.corp.velderio.core.bean.MarketGroup;
import velnedex.corp.velderio.core.bean.Selection;
import velnedex.corp.velderio.core.betting.view.StakeView2;
import velnedex.corp.velderio.core.data.BetStake;
import velnedex.corp.velderio.core.data.Odds;
import velnedex.corp.velderio.core.data.SportType;
import velnedex.corp.velderio.core.data.VelderioConstants;
import velnedex.corp.velderio.core.single_event.data.SelectionType;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

public class Bet2 {

    /**
     * Values for mType. isForecastOrTricast tests the forecast and tricast values, and makeCurrent
     * only switches states for TYPE_SWITCHABLE_SP.
     */
    final public static int TYPE_REGULAR = 0;
    final public static int TYPE_FORECAST = 1;
    final public static int TYPE_TRICAST = 2;
    final public static int TYPE_SWITCHABLE_SP = 3;

    /**
     * Not final: setEvent can replace it after construction. The constructor passes this field to
     * the BOG and extra places checks, and at that point it is the builder's event.
     */
    private Event event;
    public String eventCategoryID;
    private final String humanReadableName;
    public final boolean eachWayRequired;
    /**
     * Built in the constructor from the builder's feature checks and then wrapped as unmodifiable,
     * so callers cannot add or remove features.
     */
    public final Set<BetFeature> betPromotionTypes;
    public SportType sport;
    public final String betID;
    /**
     * Always the same object as mStateList.get(0). The constructor sets it from index 0, and
     * makeCurrent swaps the chosen state into index 0 before reading it again.
     */
    private BetSelection mCurrentState;

    /**
     * Holds one state per selection, or exactly one state when replacing an old bet. It is never
     * empty once constructed, because the constructor reads index 0 straight away.
     */
    protected final List<BetSelection> mStateList;
    private final int mType;
    /**
     * Ids this pick has replaced or moved away from, oldest first. When a bet replaces another,
     * the same list object passes to the new bet, so entries added later show up through both.
     */
    private final List<String> replacedByHistory;

    /**
     * Non-null only when getXUpItem found a matching configured item. Its presence is also what
     * adds X_UP to betPromotionTypes.
     */
    public final AppConfig.Features2.Markets.MarketItem xUpItem;

    public final String eventID;
    public final String eventName;

    public final String marketID;
    public final String marketGroupId;
    public final String marketName;
    public final String marketAdditionalInfo;
    public final String marketType;

    /**
     * Wall-clock milliseconds, taken as the last step of construction.
     */
    final public long createdTimestamp;
    public final BetSelection2 extraData;

    /**
     * The order of steps matters here. The states must exist and mCurrentState must be set before
     * getBetId is called, because that call receives this half-built bet. setEachWayChecked also
     * loops over mStateList, so it can only run after the states are built. builder.market must be
     * non-null, which build() ensures.
     */
    public Bet2(final ClientContext context, final BetBuilder builder) {
        this.event = builder.event;
        this.eventID = builder.getEventId();
        this.marketID = builder.getMarketId();
        this.marketGroupId = builder.marketGroupId;
        this.humanReadableName = builder.getHumanReadableName();
        this.eachWayRequired = builder.isEachWayRequired();
        // Each check below adds at most one flag. For example, a bet that passes only hasBog and
        // hasSubPayout ends up with {BOG, SUB_PAYOUT}.
        Set<BetFeature> promotionTypes = EnumSet.noneOf(BetFeature.class);
        if (builder.hasBigFish(context)) {
            promotionTypes.add(BetFeature.BIG_FISH);
        }
        if (builder.hasVar(context)) {
            promotionTypes.add(BetFeature.VAR);
        }
        if (builder.hasTwoUp(context)) {
            promotionTypes.add(BetFeature.TWO_UP);
        }
        this.xUpItem = builder.getXUpItem(context);
        if (this.xUpItem != null) {
            promotionTypes.add(BetFeature.X_UP);
        }
        if (builder.hasBog(context, event)) {
            promotionTypes.add(BetFeature.BOG);
        }
        if (builder.hasSubPayout(context)) {
            promotionTypes.add(BetFeature.SUB_PAYOUT);
        }
        if (builder.hasExtraPlaces(context, event)) {
            promotionTypes.add(BetFeature.EXTRA_PLACES);
        }
        this.betPromotionTypes = Collections.unmodifiableSet(promotionTypes);
        this.eventName = builder.getEventName(context);
        this.marketName = builder.getMarketName(context);
        this.marketAdditionalInfo = builder.getMarketExtraInfo();
        this.marketType = builder.market.getType();
        this.sport = builder.getSport();
        this.eventCategoryID = builder.getEventCategory();
        this.extraData = builder.extraData;
        this.mType = builder.type;
        this.mStateList = builder.buildStates(context, this);
        this.mCurrentState = mStateList.get(0);
        this.betID = builder.getBetId(context, this);
        // For a replacement, the old bet's current id is appended to the old history list before
        // this bet starts using that same list.
        if (builder.oldBetForReplacing != null) {
            this.replacedByHistory = builder.oldBetForReplacing.replacedByHistory;
            this.replacedByHistory.add(builder.oldBetForReplacing.getCurrentId());
        } else {
            this.replacedByHistory = new ArrayList<>();
        }
        // For a market tagged EACH_WAY_REQUIRED, every state starts ticked each way, and
        // setEachWayChecked will refuse to untick it later.
        if (eachWayRequired) {
            setEachWayChecked(true);
        }
        createdTimestamp = System.currentTimeMillis();
    }

    public Event getEvent() {
        return event;
    }

    public int getType() {
        return mType;
    }

    public BetStake getStake() {
        return mCurrentState.getStake();
    }

    public BetStake getTempStake() {
        return mCurrentState.getTempStake();
    }

    /**
     * Looks up a boost for the current selection id through the given object and its summary. It
     * then lets the current state compute the each-way return with that boost, which may be null.
     */
    public BigDecimal calculateReturn(final JalveDor jalveDor) {
        final BetBoost boost = BetBoost.Companion.findSelectionBoost(jalveDor, jalveDor.getSummary(), getState().id);
        return mCurrentState.getEwReturn(boost);
    }

    /**
     * Unlike calculateReturn, the caller supplies the boost, and the result comes from the current
     * state's each-way total.
     */
    public BigDecimal calculateReturnFor(final BetBoost boost) {
        return mCurrentState.getEachWayTotal(boost);
    }

    /**
     * Every state gets the same stake object, so switching states with makeCurrent keeps the
     * stake.
     */
    public void setStake(final BetStake stake) {
        for (BetSelection ss : mStateList) {
            ss.stake = stake;
        }
    }

    public String getAttachedBoosterId() {
        return mCurrentState.attachedBoosterID;
    }

    public BetSelection.FreeBetInfo getFreeBetInfo() {
        return mCurrentState.getFreeBetInfo();
    }

    /**
     * Writes the same object to every state, just as setStake does.
     */
    public void setTempStake(final BetStake tempStake) {
        for (BetSelection ss : mStateList) {
            ss.tempStake = tempStake;
        }
    }

    /**
     * Only the current state is written. After makeCurrent, the newly current state keeps whatever
     * value it had before.
     */
    public void setPossibleWinnings(final BigDecimal possibleWinnings) {
        mCurrentState.possibleWinnings = possibleWinnings;
    }

    public BigDecimal getPossibleWinnings() {
        return mCurrentState.getPossibleWinnings();
    }

    public String getHandicap() {
        return mCurrentState.getHandicapString();
    }

    public String getTitle() {
        return mCurrentState.title;
    }

    public String getShortName() {
        return mCurrentState.shortName;
    }

    /**
     * This set is what updateComboPrevention and isErrorApplicable test for emptiness, so it
     * should not be left null.
     */
    public void setComboPreventedIds(final Set<String> prevented) {
        mCurrentState.comboPreventedIDs = prevented;
    }

    public Set<String> getComboPreventedIds() {
        return mCurrentState.comboPreventedIDs;
    }

    public Odds getCurrentOdds() {
        return mCurrentState.getOdds().current;
    }

    public void setFoldsCalculable(final boolean xFoldsCalculable) {
        mCurrentState.xFoldsCalculable = xFoldsCalculable;
    }

    public OddsTracker.OddsTrend getHcpTrend() {
        return mCurrentState.hcpTrend;
    }

    public void setHcpTrend(final OddsTracker.OddsTrend hcpTrend) {
        mCurrentState.hcpTrend = hcpTrend;
    }

    public long getScoreboardVersion() {
        return mCurrentState.scoreboardVersion;
    }

    public void setScoreboardVersion(final long scoreboardVersion) {
        mCurrentState.scoreboardVersion = scoreboardVersion;
    }

    public void setInPlay(final boolean inPlay) {
        mCurrentState.inPlay = inPlay;
    }

    public Selection.EachWayTerms getEachWay() {
        return mCurrentState.eachWay;
    }

    public OddsTracker getOddsState() {
        return mCurrentState.getOdds();
    }

    public String getParticipantId() {
        return mCurrentState.participantId;
    }

    public Selection.SelectionKind getKind() {
        return mCurrentState.getKind();
    }

    public Odds getEachWayOdds() {
        return mCurrentState.getEwOdds();
    }

    /**
     * Returns odds only when the boost found for the current selection is a PriceBoost. Any other
     * boost, or no boost at all, gives null.
     */
    public Odds getLiveOdds(final ClientContext clientContext) {
        final BetBoost boost = BetBoost.Companion.findSelectionBoost(clientContext.getBettingManager(), clientContext.getBettingManager().getSummary(), getState().id);
        if (boost instanceof BetBoost.PriceBoost) {
            return boost.toOddsView(clientContext);
        }
        return null;
    }

    /**
     * Falls back to the current state's tracked odds when getLiveOdds finds no price boost.
     */
    public Odds getOddsOrDefault(final ClientContext clientContext) {
        final Odds liveOdds = getLiveOdds(clientContext);
        return liveOdds == null ? mCurrentState.getOdds().current : liveOdds;
    }

    /**
     * Gives the percentage of a price boost on the current selection. It returns null when there
     * is no price boost or the boost has no percentage.
     */
    public BigDecimal getLiveValue(final ClientContext clientContext) {
        final BetBoost boost = BetBoost.Companion.findSelectionBoost(clientContext.getBettingManager(), clientContext.getBettingManager().getSummary(), getState().id);
        if (boost instanceof BetBoost.PriceBoost) {
            final BetBoost priceBoost = boost;
            if (priceBoost.getPercentage() != null) {
                return priceBoost.getPercentage();
            }
        }
        return null;
    }

    public String getOutcomeType() {
        return mCurrentState.outcomeType;
    }

    public void applyAdjustment(final BigDecimal value, final BetSelection.FreeBetInfo.FreeBetState until) {
        mCurrentState.setStakeFromFreeBet(value, until);
    }

    /**
     * Unticking a bet whose market requires each way is refused and returns false. Otherwise every
     * state is set to checked, and the method returns true only if at least one state actually
     * changed.
     */
    public boolean setEachWayChecked(final boolean checked) {
        if (!checked && eachWayRequired) {
            return false;
        }
        boolean result = false;
        for (BetSelection state : mStateList) {
            if (state.eachWayChecked != checked) {
                state.eachWayChecked = checked;
                result = true;
            }
        }
        return result;
    }

    public Set<BetRestriction<?>> getMessages() {
        return mCurrentState.messagesSet;
    }

    /**
     * Takes the first element in the set's own iteration order. It returns null when the set is
     * null or empty.
     */
    public BetRestriction<?> getFirstMessage() {
        final Set<BetRestriction<?>> messages = getMessages();
        if (!CollectionUtils.isNullOrEmpty(messages)) {
            return messages.iterator().next();
        }
        return null;
    }

    public boolean isXFoldsCalculable() {
        return mCurrentState.xFoldsCalculable;
    }

    /**
     * Returns a copy, so callers cannot grow the shared history. Changes go through addReplacedBy.
     */
    public List<String> getReplacedByHistory() {
        return new ArrayList<>(replacedByHistory);
    }

    public BetSelection getState() {
        return mCurrentState;
    }

    /** The selection the pick currently stands on, the same state getState returns. */
    public BetSelection getSelection() {
        return mCurrentState;
    }

    // The slip code reads the pick through these names; each is the accessor above it stands for.

    /** The id of the current selection, as getCurrentId. */
    public String getId() {
        return getCurrentId();
    }

    /** True for a forecast or tricast pick, as isForecastOrTricast. */
    public boolean isCast() {
        return isForecastOrTricast();
    }

    /** True for a starting price pick, as isSpKind. */
    public boolean isStartingPrice() {
        return isSpKind();
    }

    /** True when the pick is staked each way, as isEachWayChecked. */
    public boolean isEachWay() {
        return isEachWayChecked();
    }

    /** The current odds of the pick, as getCurrentOdds. */
    public Odds getOdds() {
        return getCurrentOdds();
    }

    /** True when the pick is ticked on the slip, as isPicked. */
    public boolean isSelected() {
        return isPicked();
    }

    /** Ticks or unticks the pick, as setPicked; true when that changed it. */
    public boolean setSelected(final boolean selected) {
        return setPicked(selected);
    }

    /** The stake the pick keeps, as opposed to the temp stake being typed. */
    public BetStake getCommittedStake() {
        return getStake();
    }

    /** Adds an error to the current selection; true when it was not there yet. */
    public boolean addError(final BetError error) {
        return mCurrentState.addError(error);
    }

    /** Removes an error from the current selection; true when it was there. */
    public boolean removeError(final BetError error) {
        return mCurrentState.errorsSet.remove(error);
    }

    // Each mask bit marks one source of expiration; the error is cleared once no bit is left.
    public boolean setExpirationMask(final String pickID, final boolean checked, final int maskID) {
        boolean result = false;

        for (BetSelection state : mStateList) {
            if (state.id.equals(pickID)) {
                if (checked) {
                    // A mask with several bits counts as already set only when all of its bits are
                    // set. In that case nothing is added.
                    if ((state.expirationMasked & maskID) != maskID) {
                        state.expirationMasked |= maskID;
                        state.errorsSet.add(BetError.SELECTION_EXPIRED);
                        result |= true;
                    }
                } else {
                    if ((state.expirationMasked & maskID) == maskID) {
                        state.expirationMasked &= ~maskID;
                        result |= true;
                    }
                    // This check runs even when the cleared bits were not set, so clearing on a
                    // zero mask still removes the error.
                    if (state.expirationMasked == 0) {
                        state.errorsSet.remove(BetError.SELECTION_EXPIRED);
                    }
                }
            }
        }

        return result;
    }

    /**
     * Acts on the first state whose id matches and returns what that state's addError or
     * removeError reports. It returns false when no state has that id.
     */
    public boolean setSelectionSuspended(final String selectionId, final boolean suspended) {
        for (BetSelection state : mStateList) {
            if (selectionId.equals(state.id)) {
                if (suspended) {
                    return state.addError(BetError.SELECTION_SUSPENDED);
                }
                return state.removeError(BetError.SELECTION_SUSPENDED);
            }
        }
        return false;
    }

    /**
     * True if the current state has any of the three suspension errors.
     */
    public boolean isSuspended() {
        return hasErrors(BetError.EVENT_SUSPENDED, BetError.MARKET_SUSPENDED, BetError.SELECTION_SUSPENDED);
    }

    /**
     * Both branches change errors rather than only reading them. adds=true adds EVENT_SUSPENDED
     * through hasError and adds=false removes it through hasAnyError, and either way the
     * event-level error goes to every state.
     */
    public boolean isEventSuspended(final boolean adds) {
        return adds ? hasError(BetError.EVENT_SUSPENDED) : hasAnyError(BetError.EVENT_SUSPENDED);
    }

    public boolean isMarketSuspended(final boolean adds) {
        return adds ? hasError(BetError.MARKET_SUSPENDED) : hasAnyError(BetError.MARKET_SUSPENDED);
    }

    /**
     * Reads only the current state's error set.
     */
    public boolean isExpired() {
        return hasErrors(BetError.EVENT_EXPIRED, BetError.SELECTION_EXPIRED);
    }

    public String getHumanReadableName() {
        return humanReadableName;
    }

    /**
     * True when the current state carries EVENT_EXPIRED, or when every state, not just the current
     * one, carries SELECTION_EXPIRED.
     */
    public boolean hasExpiredSelections() {
        if (hasErrors(BetError.EVENT_EXPIRED)) {
            return true;
        }
        return CollectionUtils.allMatch(mStateList, ss -> ss.errorsSet.contains(BetError.SELECTION_EXPIRED));
    }

    /**
     * Copies the current state's temp stake into the committed stake of every state.
     */
    public void resetStakes() {
        for (BetSelection ss : mStateList) {
            ss.stake = mCurrentState.tempStake;
        }
    }

    /**
     * Each state whose committed stake differs from the current state's temp stake gets its own
     * stake copied into its temp stake. The method returns true if any state differed.
     */
    public boolean syncTempStakes() {
        boolean changed = false;
        for (BetSelection state : mStateList) {
            if (!state.stake.equals(mCurrentState.tempStake)) {
                changed = true;
                state.tempStake = state.stake;
            }
        }
        return changed;
    }

    public void addReplacedBy(final String id) {
        replacedByHistory.add(id);
    }

    public boolean hasReplacedBy(final String id) {
        return replacedByHistory.contains(id);
    }

    /**
     * Does nothing unless this is a switchable SP bet with more than one state and one of them has
     * the given id. The chosen state is swapped to index 0, and the outgoing current id goes into
     * the history. If the chosen state is already current, the order stays the same but its id is
     * still recorded.
     */
    public void makeCurrent(final ClientContext clientContext, final String id) {
        if (mType != TYPE_SWITCHABLE_SP || mStateList.size() <= 1) {
            return;
        }
        final int index = CollectionUtils.indexOfFirst(mStateList, ss -> ss.id.equals(id));
        if (index <= -1) {
            return;
        }
        final BetSelection oldCurrent = mCurrentState;


        Collections.swap(mStateList, 0, index);
        replacedByHistory.add(mCurrentState.id);
        mCurrentState = mStateList.get(0);


        // A free bet attached to the outgoing state moves to the new current state, keeping the
        // old each-way flag. This only happens if the store still finds that bonus; otherwise the
        // new state is left without it.
        if (oldCurrent.freeBetInfo.isAttached()) {
            final String freeID = oldCurrent.freeBetInfo.getAttachedFreeBetId();
            final BonusInfo freeBet = clientContext.getStore().findBet(freeID);
            if (freeBet != null) {
                mCurrentState.attachFreeBet(freeBet, oldCurrent.isEachWayChecked());
            }
        }
    }

    public String getCurrentId() {
        return mCurrentState.id;
    }

    /**
     * Returns the ids in list order, so the current id is at index 0.
     */
    public String[] getStateIds() {
        final String[] result = new String[mStateList.size()];
        for (int i = 0; i < mStateList.size(); i++) {
            result[i] = mStateList.get(i).id;
        }
        return result;
    }

    /**
     * Decides which errors count for the slip section being checked. SINGLE ignores the
     * combination errors. ACCA ignores the minimum stake error, and counts COMBO_PREVENTION only
     * when the prevented ids are non-empty. SYSTEM also ignores the forecast, each-way extra and
     * no-stake errors. Any other type counts everything.
     */
    public final boolean isErrorApplicable(final BetType betType, final BetError error) {
        switch (betType) {
            case SINGLE:
                return error != BetError.COMBO_PREVENTION
                        && error != BetError.FORECAST_CANNOT_BE_COMBINED
                        && error != BetError.EW_EXTRA_CANNOT_BE_COMBINED;
            case ACCA:
                // For example, an ACCA with COMBO_PREVENTION in the error set but an empty
                // prevented set gives false for that error.
                return (error != BetError.COMBO_PREVENTION || !getComboPreventedIds().isEmpty())
                        && error != BetError.INVALID_MINIMUM_STAKE;
            case SYSTEM:
                return (error != BetError.COMBO_PREVENTION || !getComboPreventedIds().isEmpty())
                        && error != BetError.INVALID_MINIMUM_STAKE
                        && error != BetError.FORECAST_CANNOT_BE_COMBINED
                        && error != BetError.NO_STAKE_BLOCK_BET_PLACEMENT
                        && error != BetError.EW_EXTRA_CANNOT_BE_COMBINED
                        && error != BetError.NO_STAKE;
            default:
                return true;
        }
    }

    /**
     * getErrorsFor returns an EnumSet, which iterates in the enum's declaration order. So the
     * first error returned is the earliest-declared error that applies, not the first one added.
     */
    public BetError getFirstError(final BetType betType) {
        final Set<BetError> errors = getErrorsFor(betType);
        return !errors.isEmpty() ? errors.iterator().next() : null;
    }

    /**
     * The filtered result is a new EnumSet built while holding a lock on the current error set. An
     * empty error set gives the shared immutable empty set instead.
     */
    public Set<BetError> getErrorsFor(final BetType betType) {
        synchronized (mCurrentState.errorsSet) {
            return mCurrentState.errorsSet.isEmpty() ? Collections.<BetError>emptySet() : CollectionUtils.filterInto(mCurrentState.errorsSet, EnumSet.noneOf(BetError.class), error -> isErrorApplicable(betType, error));
        }
    }

    /**
     * The lock is held only while the reference is read. Callers get the live set itself, not a
     * copy.
     */
    public Set<BetError> getErrorsSet() {
        synchronized (mCurrentState.errorsSet) {
            return mCurrentState.errorsSet;
        }
    }

    /**
     * Adds the error rather than only checking for it. The three event and market level errors are
     * added to every state, and the results are OR-ed together. Any other error goes only to the
     * current state.
     */
    public boolean hasError(final BetError error) {
        if (error == BetError.MARKET_SUSPENDED || error == BetError.EVENT_EXPIRED || error == BetError.EVENT_SUSPENDED) {
            boolean result = false;
            for (BetSelection ss : mStateList) {
                result |= ss.addError(error);
            }
            return result;
        } else {
            return mCurrentState.addError(error);
        }
    }

    /**
     * The removing counterpart of hasError. It spreads across states the same way, with the same
     * three errors reaching every state.
     */
    public boolean hasAnyError(final BetError error) {
        if (error == BetError.MARKET_SUSPENDED || error == BetError.EVENT_EXPIRED || error == BetError.EVENT_SUSPENDED) {
            boolean result = false;
            for (BetSelection ss : mStateList) {
                result |= ss.removeError(error);
            }
            return result;
        } else {
            return mCurrentState.removeError(error);
        }
    }

    /**
     * With no arguments, reports whether the current state has any error at all. Otherwise it is
     * true as soon as one of the listed errors is present.
     */
    public boolean hasErrors(final BetError... errors) {
        if (errors.length == 0) {
            return !mCurrentState.errorsSet.isEmpty();
        }
        for (BetError error : errors) {
            if (mCurrentState.errorsSet.contains(error)) {
                return true;
            }
        }
        return false;
    }

    public boolean hasFreeBet() {
        return mCurrentState.freeBetInfo.isAttached();
    }

    public void setAttachedBoosterId(final String boosterId) {
        mCurrentState.attachedBoosterID = boosterId;
    }

    public void setFreeBet(final BonusInfo freeBet, final boolean eachWayChecked) {
        mCurrentState.attachFreeBet(freeBet, eachWayChecked);
    }

    /**
     * Checks every state, not only the current one.
     */
    public boolean hasSelection(final String selID) {
        for (BetSelection ss : mStateList) {
            if (ss.id.equals(selID)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Keeps COMBO_PREVENTION in step with the current prevented-ids set. It is added when the set
     * is non-empty and removed when it is empty.
     */
    public void updateComboPrevention() {
        if (mCurrentState.comboPreventedIDs.isEmpty()) {
            mCurrentState.errorsSet.remove(BetError.COMBO_PREVENTION);
        } else {
            mCurrentState.errorsSet.add(BetError.COMBO_PREVENTION);
        }
    }

    /**
     * True when any boost exists for the current selection, whatever its kind.
     */
    public boolean hasPrice(final ClientContext clientContext) {
        return BetBoost.Companion.findSelectionBoost(clientContext.getBettingManager(), clientContext.getBettingManager().getSummary(), getState().id) != null;
    }

    /**
     * Only the first state whose id matches the incoming selection is considered. It is refreshed
     * when forced, or when its stored version is not newer than the incoming one. An incoming
     * version lower than the state's version is skipped.
     */
    public void updateSelection(final ClientContext clientContext, final Selection currentSelection, final boolean forced, final Callback callback) {
        for (BetSelection state : mStateList) {
            if (!state.id.equals(currentSelection.getId())) {
                continue;
            }
            if (forced || state.version <= currentSelection.getVersion()) {

                state.refresh(clientContext, currentSelection, callback);
            }
            break;
        }
    }

    /**
     * An UNKNOWN kind is counted as regular.
     */
    public boolean isRegularKind() {
        return mCurrentState.kind == Selection.SelectionKind.REGULAR || mCurrentState.kind == Selection.SelectionKind.UNKNOWN;
    }

    public boolean isSpKind() {
        return mCurrentState.kind == Selection.SelectionKind.SP;
    }

    public boolean isInPlay() {
        return mCurrentState.inPlay;
    }

    /**
     * The ids come from the given selection, but odds, handicap and each-way odds always come from
     * the current state. Display odds are the literal SP for starting price bets. An empty
     * handicap is sent as null, and each-way odds are filled only when eachWay is true.
     */
    public BetRequest.BetSelection toBean(final BetSelection betSelection, final OddsFormatter.OddsFormat oddsFormat, final boolean eachWay) {
        final BetRequest.BetSelection betRequest = new BetRequest.BetSelection();
        betRequest.eventId = eventID;
        betRequest.marketId = marketID;
        betRequest.selectionId = betSelection.id;
        final Odds odds = mCurrentState.getOdds().current;
        betRequest.odds = odds.value;
        betRequest.displayOdds = isSpKind() ? "SP" : odds.getFormat(oddsFormat);
        betRequest.hcp = StringUtils.isEmpty(getHandicap()) ? null : getHandicap();
        betRequest.eachWay = eachWay;
        betRequest.eachWayOdds = eachWay ? mCurrentState.getEwOdds().value : null;
        betRequest.kind = betSelection.kind.jsonName;
        return betRequest;
    }

    /**
     * Returns a one-element list, matching getLegCount of 1.
     */
    public List<BetRequest.BetSelection> toBeans(final OddsFormatter.OddsFormat oddsFormat, final boolean eachWay) {
        return Collections.singletonList(toBean(mCurrentState, oddsFormat, eachWay));
    }

    /**
     * A bet taken from a market group follows that group: it expires when the group leaves the
     * event.
     */
    public boolean hasTagsOfInterest() {
        return marketGroupId != null;
    }

    /**
     * Only states whose picked flag differs from the requested value are updated, because XOR is
     * true exactly when they differ.
     */
    public boolean setPicked(final boolean picked) {
        return CollectionUtils.forEachMatching(mStateList, ss -> picked ^ ss.picked, ss -> ss.picked = picked);
    }

    public boolean isEachWayChecked() {
        return mCurrentState.isEachWayChecked();
    }

    /**
     * Guards against null terms before reading the availability flag.
     */
    public boolean isEachWayAvailable() {
        return getEachWay() != null && getEachWay().isAvailable;
    }

    public boolean isPicked() {
        return mCurrentState.isPicked();
    }

    public boolean isForecastOrTricast() {
        return getType() == TYPE_FORECAST || getType() == TYPE_TRICAST;
    }

    public int getLegCount() {
        return 1;
    }

    public void setEvent(final Event event) {
        this.event = event;
    }

    /**
     * Collects the inputs for a bet. The market is optional until build(), which looks it up from
     * the event when it is not set. The stake starts as an invalid placeholder, so
     * addSelectionState falls back to the default stake unless setStake supplies a valid one.
     */
    public static class BetBuilder {

        final Event event;
        List<Selection> selections;
        private final BetSelection2 extraData;
        private Market market;
        private BetStake stake = StakeView2.NO_STAKE.withStake(VelderioConstants.INVALID_STAKE);
        protected String marketGroupId;
        private Bet2 oldBetForReplacing;
        protected int type;

        /**
         * Gives null when there is no extra data or its feed string is empty. Otherwise it returns
         * that string.
         */
        public String getHumanReadableName() {
            if (extraData == null || StringUtils.isEmpty(extraData.getBetBuilderAccaFeed())) {
                return null;
            } else {
                return extraData.getBetBuilderAccaFeed();
            }
        }

        /**
         * The first selection is added as given. Trailing selections are added in order, skipping
         * any null ones.
         */
        public BetBuilder(final Event event, int type, final BetSelection2 extraData, final Selection first, final Selection... remaining) {
            this.event = event;
            this.selections = new ArrayList<>();
            this.selections.add(first);
            if (remaining != null) {
                for (Selection s : remaining) {
                    if (s != null) {
                        this.selections.add(s);
                    }
                }
            }
            this.type = type;
            this.extraData = extraData;
        }

        public BetBuilder(final Event event, final BetSelection2 extraData, final Selection first, final Selection... remaining) {
            this(event, Bet2.TYPE_REGULAR, extraData, first, remaining);
        }

        /**
         * Returns null when the config is missing or the markets feature is off. It also returns
         * null when there is no first selection or that selection's outcome type parses as TIE.
         * Otherwise it returns the first configured item with a non-empty scoreLead that supports
         * this market's type, so the market must already be set.
         */
        public AppConfig.Features2.Markets.MarketItem getXUpItem(final ClientContext clientContext) {
            final AppConfig config = clientContext.getAppConfigManager().getAppConfig();
            if (config == null) {
                return null;
            }
            final AppConfig.Features2.Markets betConfig = config.getMarkets();
            if (!betConfig.isEnabled(clientContext)) {
                return null;
            }
            final Selection firstSelection = selections.isEmpty() ? null : selections.get(0);
            if (firstSelection == null) {
                return null;
            }
            final SelectionType selectionType = SelectionType.parseSelectionType(firstSelection.getOutcomeType());
            if (selectionType == SelectionType.TIE) {
                return null;
            }
            for (AppConfig.Features2.Markets.MarketItem item : betConfig.upList) {
                if (!item.scoreLead.isEmpty() && item.supportsMarketType(market.getType())) {
                    return item;
                }
            }
            return null;
        }

        /**
         * Like the other early settlement checks, it needs the feature enabled, a market tagged
         * EARLY_SETTLEMENT, and the view config allowing that settlement type for the event
         * category, market type and in-play status.
         */
        public boolean hasBigFish(final ClientContext clientContext) {
            final AppConfig betConfig = clientContext.getAppConfigManager().getAppConfig();
            if (betConfig == null) {
                return false;
            }
            return betConfig.getBigFish().isEnabled(clientContext, getSport()) && market.hasTag("EARLY_SETTLEMENT") && clientContext.getViewConfig().isEarlySettlementAllowed(event.getCategoryId(), market.getType(), event.isInPlay(), EarlySettlementType.BIG_FISH);
        }

        public boolean hasVar(final ClientContext clientContext) {
            final AppConfig betConfig = clientContext.getAppConfigManager().getAppConfig();
            if (betConfig == null) {
                return false;
            }
            return betConfig.getVar().isEnabled(clientContext) && market.hasTag("EARLY_SETTLEMENT") && clientContext.getViewConfig().isEarlySettlementAllowed(event.getCategoryId(), market.getType(), event.isInPlay(), EarlySettlementType.VAR);
        }

        public boolean hasSubPayout(final ClientContext clientContext) {
            final AppConfig betConfig = clientContext.getAppConfigManager().getAppConfig();
            if (betConfig == null) {
                return false;
            }
            return betConfig.getSubPayout().isEnabled(clientContext) && market.hasTag("EARLY_SETTLEMENT") && clientContext.getViewConfig().isEarlySettlementAllowed(event.getCategoryId(), market.getType(), event.isInPlay(), EarlySettlementType.SUB_PAYOUT);
        }

        /**
         * Same as the other early settlement checks, except that a missing first selection or a
         * TIE outcome rules it out first.
         */
        public boolean hasTwoUp(final ClientContext clientContext) {
            final AppConfig betConfig = clientContext.getAppConfigManager().getAppConfig();
            if (betConfig == null) {
                return false;
            }
            final Selection firstSelection = selections.isEmpty() ? null : selections.get(0);
            if (firstSelection == null) {
                return false;
            }
            final SelectionType selectionType = SelectionType.parseSelectionType(firstSelection.getOutcomeType());
            if (selectionType == SelectionType.TIE) {
                return false;
            }
            return betConfig.getTwoUp().isEnabled(clientContext) && market.hasTag("EARLY_SETTLEMENT") && clientContext.getViewConfig().isEarlySettlementAllowed(event.getCategoryId(), market.getType(), event.isInPlay(), EarlySettlementType.TWO_UP);
        }

        /**
         * Uses the bet's market group, or for race sports falls back to the MAIN group that
         * contains this market. When the event lists groups, a MAIN group with that id must exist.
         * When it lists none, the market must be a top market. The event must also be eligible for
         * horse racing.
         */
        public boolean hasBog(final ClientContext clientContext, final Event event) {
            String groupId = marketGroupId;
            // For a non-race sport with no market group id, groupId stays null, so no group can
            // match the id test below.
            if (groupId == null && event.getSport().isRace()) {
                final BaseItem market = event.findMarketGroup(this::isMainGroup);
                groupId = market == null ? null : market.getId();
            }
            boolean haveBogGroup = false;
            if (!event.getMarketGroups().isEmpty()) {
                final String mainGroupId = groupId;
                final BaseItem group = event.findMarketGroup(g -> g.getType() == MarketGroup.MarketGroupType.MAIN && g.getId().equals(mainGroupId));
                haveBogGroup = group != null;
            } else {
                haveBogGroup = this.market != null && this.market.isTop();
            }
            return EventUtils.isHorseRacingEligible(clientContext, event)
                    && haveBogGroup;
        }

        /**
         * Resolves the group the same way hasBog does. It also needs bet builder to be enabled for
         * the event and the first selection to offer each-way terms that are available.
         */
        public boolean hasExtraPlaces(final ClientContext clientContext, final Event event) {
            String groupId = marketGroupId;
            if (groupId == null && event.getSport().isRace()) {
                final BaseItem market = event.findMarketGroup(this::isMainMarket);
                groupId = market == null ? null : market.getId();
            }
            boolean haveEachWayExtraGroup = false;
            if (!event.getMarketGroups().isEmpty()) {
                final String mainGroupId = groupId;
                final BaseItem group = event.findMarketGroup(g -> g.getType() == MarketGroup.MarketGroupType.MAIN && g.getId().equals(mainGroupId));
                haveEachWayExtraGroup = group != null;
            } else {
                haveEachWayExtraGroup = this.market != null && this.market.isTop();
            }
            return EventUtils.isBetBuilderEnabled(clientContext, event) && selections.get(0).getEachWay() != null && selections.get(0).getEachWay().isAvailable && haveEachWayExtraGroup;
        }

        public final SportType getSport() {
            return event.getSport();
        }

        public final String getEventCategory() {
            return event.getCategoryId();
        }

        public final String getEventId() {
            return event.getId();
        }

        /**
         * The constructor reads this to force each way on.
         */
        public final boolean isEachWayRequired() {
            return market.hasTag("EACH_WAY_REQUIRED");
        }

        /**
         * Non-race sports, and race markets with no group matching marketGroupId, use the market's
         * own name. For a matched group, the name depends on the group type, and unlisted types
         * give null.
         */
        public String getMarketName(final ClientContext clientContext) {
            if (event.getSport().isRace()) {
                final BaseItem group = event.findMarketGroup(this::matchesMarketGroup);
                if (group != null && group.getType() != null) {
                    switch ((MarketGroup.MarketGroupType) group.getType()) {
                        case PLACE_ONLY_2:
                        case PLACE_ONLY_3: {
                            // The group type alone does not pick the label. The first selection's
                            // outcome type chooses which place-only group's name is shown. For
                            // example, a PLACE_ONLY_3 group with a PLACE_ONLY_2 outcome shows the
                            // first PLACE_ONLY_2 group's name, and any other outcome gives null.
                            final Selection defaultSelection = selections.get(0);
                            final MarketGroup.MarketGroupType type;
                            switch (SelectionType.parseSelectionType(defaultSelection.getOutcomeType())) {
                                case PLACE_ONLY_2:
                                    type = MarketGroup.MarketGroupType.PLACE_ONLY_2;
                                    break;
                                case PLACE_ONLY_3:
                                    type = MarketGroup.MarketGroupType.PLACE_ONLY_3;
                                    break;
                                default:
                                    return null;
                            }
                            final MarketGroup firstType = CollectionUtils.findFirst(event.getMarketGroups(), g -> g.getType() == type);
                            return firstType != null ? firstType.getName() : null;
                        }
                        case MATCH_BETTING:
                        case SPECIALS:
                        case MAIN:
                        case EW_EXTRA:
                            return market.getName();
                        case BETTING_WITHOUT: {
                            // Appends the first "without" selection's name to the localized label,
                            // or nothing if the market has none.
                            final List<Selection> without = market.filterSelections(new ArrayList<Selection>(), s -> s.getKind() == Selection.SelectionKind.WO);
                            return clientContext.getTextProvider().getEnumText(UiStringKey.HORSE_BETTING_WO_1) + " "
                                    + (!without.isEmpty() ? without.get(0).getName() : "");
                        }
                        case BETTING_WITHOUT_2: {
                            final List<Selection> without = market.filterSelections(new ArrayList<Selection>(), s -> s.getKind() == Selection.SelectionKind.WO);
                            final String first = without.isEmpty() ? "" : without.get(0).getName();
                            final String second = without.size() >= 2 ? without.get(1).getName() : "";
                            // Fills the {s1} and {s2} placeholders with the first two "without"
                            // selection names. A missing name becomes an empty string.
                            return clientContext.getTextProvider().getEnumText(UiStringKey.HORSE_BETTING_WO_2).replace("{s1}", first).replace("{s2}", second);
                        }
                        default:
                            return null;
                    }
                } else {
                    return market.getName();
                }
            } else {
                return market.getName();
            }
        }

        public final boolean matchesMarketGroup(final MarketGroup group) {
            return Objects.equals(marketGroupId, group.getId());
        }

        /**
         * True when the market holds any selection whose id matches one of ours. build() uses this
         * to find the market.
         */
        public final boolean hasSelectionInMarket(final Market market) {
            return !market.filterSelections(new ArrayList<Selection>(), this::hasSelection).isEmpty();
        }

        public final boolean hasSelection(final Selection selection) {
            return CollectionUtils.findFirst(selections, s -> s.getId().equals(selection.getId())) != null;
        }

        /**
         * Selects MAIN groups that contain this market. isMainMarket below runs the same test.
         */
        public final boolean isMainGroup(final MarketGroup g) {
            return g.getType() == MarketGroup.MarketGroupType.MAIN && market.hasMarketGroup(g.getId());
        }

        public final boolean isMainMarket(final MarketGroup g) {
            return g.getType() == MarketGroup.MarketGroupType.MAIN && market.hasMarketGroup(g.getId());
        }

        /**
         * Prefers the full team name when the event has participants on both the home and away
         * sides.
         */
        public final String getEventName(final ClientContext clientContext) {
            if (event.getParticipants() != null && event.hasHomeParticipant() && event.hasAwayParticipant()) {
                return TeamNames.getFullName(event);
            }
            return event.getName();
        }

        public final String getMarketExtraInfo() {
            return market.getExtraInfo();
        }

        public final String getMarketId() {
            return market.getId();
        }

        /**
         * The replacement path runs only for exactly one selection and a set old bet. It carries
         * over the old state's odds tracker, stakes, each-way and picked flags, and re-attaches
         * its free bet. Otherwise each selection gets a fresh state. In both paths, each-way odds
         * come from the first selection and are zero when each way is unavailable.
         */
        public final List<BetSelection> buildStates(final ClientContext clientContext, final Bet2 bet) {
            final List<BetSelection> result = new ArrayList<>();
            final OddsTracker.OddsTrend trend = OddsTracker.OddsTrend.NONE;
            final boolean isAvailable = selections.get(0).getEachWay() != null && selections.get(0).getEachWay().isAvailable;
            final Odds emptyEachWayOdds = new Odds(clientContext, isAvailable ? selections.get(0).getEachWay().odds : BigDecimal.ZERO);
            if (selections.size() == 1 && oldBetForReplacing != null) {
                final OddsTracker oddsSnapshot = oldBetForReplacing.mCurrentState.getOdds();
                final Selection pick = selections.get(0);
                // The old bet's tracker object is reused and updated with the new price, so the
                // trend is measured from the old odds.
                oddsSnapshot.updateOdds(pick.getOdds(), "gw");
                // Only spread markets compare absolute handicaps, so -1.5 to +2.5 compares 1.5
                // with 2.5. Other markets get the NONE trend.
                final OddsTracker.OddsTrend hcpTrend = market.hasTag("SPREAD") ? OddsTracker.OddsTrend.compareTrend(oldBetForReplacing.mCurrentState.hcpValue.abs(), pick.getHcpValue().abs()) : trend;
                final BetSelection state = new BetSelection(
                        pick,
                        oldBetForReplacing.mCurrentState.stake,
                        event.isInPlay(),
                        event.getVersion(),
                        oddsSnapshot,
                        emptyEachWayOdds, hcpTrend);
                state.tempStake = oldBetForReplacing.mCurrentState.tempStake;
                state.eachWayChecked = oldBetForReplacing.mCurrentState.eachWayChecked;
                state.picked = oldBetForReplacing.mCurrentState.picked;

                final BetSelection.FreeBetInfo info = oldBetForReplacing.mCurrentState.freeBetInfo;
                // A free bet that is attached, or detached because its bet expired, is restored
                // only while the store still finds it. Both stakes are then set to the bonus
                // amount.
                if (info.getState() == BetSelection.FreeBetInfo.FreeBetState.ATTACHED || info.getState() == BetSelection.FreeBetInfo.FreeBetState.DETACHED_BET_EXPIRED) {
                    if (!StringUtils.isEmpty(info.getFreeBetId())) {
                        final String id = info.getFreeBetId();
                        final BonusInfo freeBet = clientContext.getStore().findBet(id);

                        if (freeBet != null) {
                            state.freeBetInfo = new BetSelection.FreeBetInfo(id, BetSelection.FreeBetInfo.FreeBetState.ATTACHED);
                            state.stake = new BetStake(freeBet.getAmount(), true);
                            state.tempStake = new BetStake(freeBet.getAmount(), true);
                        }
                    }
                }
                result.add(state);

                return result;
            }
            CollectionUtils.forEachItem(selections, s -> addSelectionState(result, clientContext, emptyEachWayOdds, trend, s));
            return result;
        }

        public final void addSelectionState(final List<BetSelection> result, final ClientContext clientContext, final Odds emptyEachWayOdds, final OddsTracker.OddsTrend trend, final Selection s) {
            // An invalid builder stake is replaced by the betting manager's default stake value,
            // while keeping the rest of the stake object.
            final BetStake factualStake = stake.isValidStake() ? stake : stake.withStake(clientContext.getBettingManager().getDefaultStake());
            final BetSelection betSelection = new BetSelection(s, factualStake, event.isInPlay(), event.getVersion(), new OddsTracker(s.getOdds()), emptyEachWayOdds, trend);
            result.add(betSelection);
        }

        /**
         * Looks up the market when none was set, then rejects an empty selection list or a missing
         * market before constructing the bet.
         */
        public Bet2 build(final ClientContext clientContext) {
            if (market == null) {
                market = event.findMarket(this::hasSelectionInMarket);
            }
            if (selections.isEmpty()) {
                throw new IllegalArgumentException("No selections added!");
            }
            if (market == null) {
                throw new IllegalArgumentException("Market not defined!");
            }
            return new Bet2(clientContext, this);
        }

        public BetBuilder setType(final int type) {
            this.type = type;
            return this;
        }

        public BetBuilder setMarket(final Market market) {
            this.market = market;
            return this;
        }

        public BetBuilder setMarketGroupId(final String marketGroupId) {
            this.marketGroupId = marketGroupId;
            return this;
        }

        public BetBuilder addSelection(final Selection selection) {
            selections.add(selection);
            return this;
        }

        /**
         * The key is built as a SINGLE over a one-element set holding this bet. The constructor
         * calls this after the states and current state exist.
         */
        public String getBetId(final ClientContext clientContext, final Bet2 current) {
            return clientContext.getBettingManager().buildKey(BetType2.SINGLE, Collections.singleton(current));
        }

        public BetBuilder setStake(final BetStake stake) {
            this.stake = stake;
            return this;
        }

        /**
         * Setting an old bet switches buildStates to its replacement path when there is one
         * selection, and makes the new bet take over the old bet's history.
         */
        public BetBuilder setOldBet(final Bet2 oldBetForReplacing) {
            this.oldBetForReplacing = oldBetForReplacing;
            return this;
        }
    }

    /**
     * Passed through updateSelection to a state's refresh.
     */
    public interface Callback {
        void invoke();
    }
}
