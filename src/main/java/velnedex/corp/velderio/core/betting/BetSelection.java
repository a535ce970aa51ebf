/*
 * Tracks one picked selection on the bet slip. It copies descriptive fields from a Selection,
 * follows live odds through an OddsTracker, and holds each-way odds, a stake and temp stake, a
 * free-bet state and synchronized error and message sets. The constructor sets defaults and then
 * calls loadFromSelection. refresh later updates the odds, calls the callback only when they
 * changed, rebuilds the each-way odds and reloads the fields. attachFreeBet and
 * setStakeFromFreeBet always replace both stakes together.
 */
package velnedex.corp.velderio.core.betting;

import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.bean.Selection;
import velnedex.corp.velderio.core.data.BetStake;
import velnedex.corp.velderio.core.data.Odds;
import velnedex.corp.velderio.core.data.VelderioConstants;
import bonus.BonusInfo;

import java.util.Collections;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;
import java.util.TreeSet;

public class BetSelection {
    /**
     * Bit values for expirationMasked. loadFromSelection sets or clears the bit of value 1 from
     * isRemoved.
     */
    public static final int EXPIRED_BY_NO_MG = 2;
    public static final int EXPIRED_BY_REMOVED = 1;
    Selection.EachWayTerms eachWay;
    boolean eachWayChecked;
    BigDecimal hcpValue;
    Selection.SelectionKind kind;
    String outcomeType;
    String participantId;
    BigDecimal possibleWinnings;
    String shortName;
    String title;
    long version;
    public final String id;
    boolean picked;
    boolean xFoldsCalculable;
    /**
     * Wrapped by synchronizedSet so that single add and remove calls are serialized. Iterating
     * over the set still needs a lock on the set.
     */
    final Set<BetError> errorsSet;
    /**
     * Backed by a TreeSet, so each added BetRestriction must be comparable to the others already
     * in it.
     */
    final Set<BetRestriction<?>> messagesSet;
    BetStake stake;
    /**
     * Starts as the same object as stake. The free-bet methods swap in two separate, equal stakes.
     */
    BetStake tempStake;
    boolean inPlay;
    long scoreboardVersion;
    private final OddsTracker odds;
    private Odds ewOdds;
    String attachedBoosterID;
    FreeBetInfo freeBetInfo;
    Set<String> comboPreventedIDs;
    OddsTracker.OddsTrend hcpTrend;
    int expirationMasked;

    /**
     * Pairs a free-bet id with its state. The id counts as attached only in the ATTACHED state.
     */
    public static class FreeBetInfo {
        private String freeBetId;
        private FreeBetState state;
        public enum FreeBetState {
            ATTACHED,
            DETACHED_BY_USER,
            DETACHED_BET_UNCHECKED,
            DETACHED_LOGOUT,
            DETACHED_FREEBET_EXPIRED,
            DETACHED_BET_EXPIRED;

            /**
             * Written out by hand in declaration order, so a new state must be added here too.
             */
            public static FreeBetState[] all() {

                return new FreeBetState[] {
                        ATTACHED,
                        DETACHED_BY_USER,
                        DETACHED_BET_UNCHECKED,
                        DETACHED_LOGOUT,
                        DETACHED_FREEBET_EXPIRED,
                        DETACHED_BET_EXPIRED
                };
            }
        }
        /**
         * Starts with an empty id and DETACHED_BY_USER, so nothing is attached.
         */
        public FreeBetInfo() {
            this.freeBetId = "";
            this.state = FreeBetState.DETACHED_BY_USER;
        }
        public void setFreeBetId(String freeBetId) {
            this.freeBetId = freeBetId;
        }
        public void setState(FreeBetState state) {
            this.state = state;
        }
        /**
         * Returns "" unless the state is ATTACHED, hiding any id kept after a detach.
         */
        public String getAttachedFreeBetId() {
            return isAttached() ? this.freeBetId : "";
        }
        public String getFreeBetId() {
            return this.freeBetId;
        }
        public FreeBetState getState() {
            return this.state;
        }
        public boolean isAttached() {
            return this.state == FreeBetState.ATTACHED;
        }
        public FreeBetInfo(String freeBetId, FreeBetState freeBetState) {
            this.freeBetId = freeBetId;
            this.state = freeBetState;
        }
    }

    public BetSelection(Selection selection, BetStake betStake, boolean inPlay, long scoreboardVersion, OddsTracker oddsTracker, Odds ewOdds, OddsTracker.OddsTrend hcpTrend) {
        this.id = selection.getId();
        this.picked = true;
        this.xFoldsCalculable = true;
        this.errorsSet = Collections.synchronizedSet(EnumSet.noneOf(BetError.class));
        this.messagesSet = Collections.synchronizedSet(new TreeSet<>());
        this.stake = betStake;
        this.tempStake = betStake;
        this.inPlay = inPlay;
        this.scoreboardVersion = scoreboardVersion;
        this.odds = oddsTracker;
        this.ewOdds = ewOdds;
        this.attachedBoosterID = "";
        this.freeBetInfo = new FreeBetInfo();
        // emptySet cannot be added to, so new ids must be set by replacing the field.
        this.comboPreventedIDs = Collections.emptySet();
        this.hcpTrend = hcpTrend;
        this.expirationMasked = 0;
        // Runs last, with expirationMasked already 0, so the removed bit is computed from a clear
        // mask.
        loadFromSelection(selection);
    }

    /**
     * The value is returned unchanged when it is zero, or when there is no boost or no positive
     * percentage. Otherwise it adds the part above VelderioConstants.ONE, scaled by the
     * percentage, over ONE_HUNDRED, rounded to four decimals HALF_DOWN.
     */
    public static BigDecimal calculateBoostedReturn(BetBoost boost, BigDecimal value) {
        BigDecimal boostPercent;
        BigDecimal boostedReturn;
        BigDecimal zero = BigDecimal.ZERO;
        // A zero value returns unchanged, as does a missing boost or a null or non-positive
        // percentage; the same BigDecimal is returned. Only the part above ONE is scaled, so a
        // value below ONE makes the boost part negative.
        if (value.compareTo(zero) != 0 && boost != null && (boostPercent = boost.getPercentage()) != null && boostPercent.compareTo(zero) > 0) {
            BigDecimal valueToAdd = value.subtract(VelderioConstants.ONE);
            BigDecimal valueToDivide = valueToAdd.multiply(boostPercent);
            // The boost part alone is rounded, to four decimals HALF_DOWN, before it is added to
            // the unrounded value.
            BigDecimal boostPart = valueToDivide.divide(VelderioConstants.ONE_HUNDRED, 4, RoundingMode.HALF_DOWN);
            boostedReturn = value.add(boostPart);
        } else {
            boostedReturn = value;
        }
        return boostedReturn;
    }

    public boolean addError(BetError betError) {
        return this.errorsSet.add(betError);
    }

    public void setStakeFromFreeBet(BigDecimal value, FreeBetInfo.FreeBetState state) {
        this.freeBetInfo.setState(state);
        // Both stakes get false as the second BetStake argument, unlike attachFreeBet, and
        // freeBetId is left as it was.
        this.stake = new BetStake(value, false);
        this.tempStake = new BetStake(value, false);
    }

    public Odds getEwOdds() {
        return this.ewOdds;
    }

    public BigDecimal getEwReturn(BetBoost boost) {
        // ewOdds must be non-null here. refresh always sets it, using zero when each way is
        // unavailable.
        return calculateBoostedReturn(boost, this.ewOdds.value);
    }

    public BigDecimal getEachWayTotal(BetBoost boost) {
        // Uses the temp stake rather than stake, times the boosted each-way odds.
        return getEwReturn(boost).multiply(this.tempStake.getStake());
    }

    public FreeBetInfo getFreeBetInfo() {
        return this.freeBetInfo;
    }

    public String getHandicapString() {
        BigDecimal bigDecimal = this.hcpValue;
        // Null when the selection has no handicap.
        return bigDecimal == null ? null : bigDecimal.toString();
    }

    public Selection.SelectionKind getKind() {
        return this.kind;
    }

    public OddsTracker getOdds() {
        return this.odds;
    }

    public boolean isEachWayChecked() {
        return this.eachWayChecked;
    }

    public boolean isPicked() {
        return this.picked;
    }

    public BigDecimal getPossibleWinnings() {
        return this.possibleWinnings;
    }

    public boolean removeError(BetError betError) {
        return this.errorsSet.remove(betError);
    }

    /**
     * The amount is cut to two decimals first, then halved if asked, keeping scale 2 and rounding
     * down. For example, 5.555 becomes 5.55, and halving gives 2.77.
     */
    public void attachFreeBet(BonusInfo bonusInfo, boolean halveStake) {
        this.freeBetInfo.setFreeBetId(bonusInfo.getBonusId());
        this.freeBetInfo.setState(FreeBetInfo.FreeBetState.ATTACHED);
        BigDecimal value = bonusInfo.getAmount().setScale(2, RoundingMode.DOWN);
        if (halveStake) {
            value = value.divide(new BigDecimal(2), RoundingMode.DOWN);
        }
        this.stake = new BetStake(value, true);
        this.tempStake = new BetStake(value, true);
    }

    public BetStake getStake() {
        return this.stake;
    }

    public BetStake getTempStake() {
        return this.tempStake;
    }

    public final void loadFromSelection(Selection selection) {
        this.version = selection.getVersion();
        this.title = selection.getName();
        this.kind = selection.getKind();
        this.eachWay = selection.getEachWay();
        this.hcpValue = selection.getHcpValue();
        this.outcomeType = selection.getOutcomeType();
        this.participantId = selection.getParticipantId();
        this.shortName = selection.getShortName();
        // -2 has every bit set but the lowest. So "| 1" sets the removed bit and "& -2" clears it,
        // with other bits kept: a mask of 3 with the selection not removed becomes 2.
        this.expirationMasked = selection.isRemoved() ? this.expirationMasked | 1 : this.expirationMasked & (-2);
    }

    public boolean refresh(ClientContext clientContext, Selection selection, Bet2.Callback callback) {
        // "gw" is passed to updateOdds along with the new odds. Its result decides both the
        // callback and the return value.
        boolean updateOdds = this.odds.updateOdds(selection.getOdds(), "gw");
        if (updateOdds) {
            callback.invoke();
        }
        // A missing or unavailable each way gives each-way odds of zero.
        boolean eachWayAvailable = selection.getEachWay() != null && selection.getEachWay().isAvailable;
        this.ewOdds = new Odds(clientContext, eachWayAvailable ? selection.getEachWay().odds : BigDecimal.ZERO);
        // The descriptive fields are reloaded after the odds, so both reflect the same selection.
        loadFromSelection(selection);
        return updateOdds;
    }
}
