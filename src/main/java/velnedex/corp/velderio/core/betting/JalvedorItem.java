/*
 * Captures one bet as a display record. The constructor copies identifiers, stake and event data
 * from the bet, takes formatted strings, errors and warnings from the caller, and derives titles,
 * visibility flags, promotions and trends. Apart from stake and tempStake, every field is final.
 * equals and hashCode cover the same fields and leave out event and startTime, so two items built
 * from the same bet state compare equal. The Selection methods at the end answer from these stored
 * fields rather than from the bet.
 */
package velnedex.corp.velderio.core.betting;

import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.bean.BetSelection;
import velnedex.corp.velderio.core.bean.ColumnSource;
import velnedex.corp.velderio.core.bean.Event;
import velnedex.corp.velderio.core.bean.PriceBoost;
import velnedex.corp.velderio.core.data.BetStake;
import velnedex.corp.velderio.core.data.SportType;
import velnedex.corp.velderio.core.BetFeature;

import java.util.Objects;

import java.math.BigDecimal;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Snapshot of one bet for jalvedor display, built from the bet plus precomputed strings. equals
 * compares these fields, not the bet object.
 */
public class JalvedorItem implements Selection {
    public final String id;
    public final String marketID;
    public final String eventID;
    public final SportType sport;
    public final String eventTitle;
    public final String marketName;
    public final String marketExtraInfo;
    public final String selectionName;
    public final String stakeFormatted;
    public final String odds;
    public final String boostedOdds;
    public final Selection.EachWayData eachWayData;
    public final Selection.FreeBetData freeBetData;
    public final PriceBoost.BoostType boostType;
    public final String toReturn;
    public final OddsTracker.OddsTrend oddsTrend;
    public final OddsTracker.OddsTrend hcpTrend;
    public final BetError error;
    public final Map<BetError, Map<String, String>> errorData;
    public final Map<BetRestriction<?>, Map<String, String>> warningData;
    public final boolean ewRequired;
    public final BigDecimal defaultStake;
    public final boolean inPlay;
    public final boolean picked;
    public final boolean expired;
    public final boolean totallyExpired;
    public final boolean finished;
    public final int betType;
    public final velnedex.corp.velderio.core.bean.Selection.SelectionKind kind;
    public final long createdTimestamp;
    public final boolean showMarketName;
    /**
     * Not final, unlike the other fields, yet compared in equals and hashed in hashCode.
     */
    public BetStake stake;
    public BetStake tempStake;
    public final Event event;
    public final Set<BetFeature> promotions;
    public final long startTime;
    public final String xUpScoreLead;
    /**
     * Ids checked by hasReplacedBet; stored as given and compared in equals.
     */
    private final List<String> replacedBetHistory;

    public JalvedorItem(BetType currentMode, Bet2 bet, String stakeFormatted, String odds, String boostedOdds,
                       BigDecimal boostOdds,
                       String toReturn, BetError error, Map<BetError, Map<String, String>> errorData,
                       Map<BetRestriction<?>, Map<String, String>> warningData,
                       Selection.FreeBetData freeBet, Selection.EachWayData ewData, BigDecimal defaultStake,
                       List<String> replacedBetHistory, boolean showBOG, ClientContext clientContext) {
        this.id = bet.getCurrentId();
        this.marketID = bet.marketID;
        this.eventID = bet.eventID;
        this.sport = bet.sport;
        this.stake = bet.getStake();
        this.tempStake = bet.getTempStake();
        this.selectionName = bet.getTitle();
        this.marketName = bet.marketName;
        this.defaultStake = defaultStake;
        this.ewRequired = bet.eachWayRequired;
        // Assigned before the derived fields below, which read event directly.
        this.event = bet.getEvent();

        // Extra market info is dropped in YOUR_BET mode and when the event has exactly one market;
        // for example, an event with 3 markets in ACCA mode keeps bet.marketAdditionalInfo.
        this.marketExtraInfo = (currentMode == BetType.YOUR_BET || event.getMarketsCount() == 1) ? null : bet.marketAdditionalInfo;
        // The market name is shown only when it exists, the event has more than one market, and
        // the event is not an outright.
        this.showMarketName = bet.marketName != null && event.getMarketsCount() > 1 && event.getEventGroupType() != ColumnSource.EventGroupType.OUTRIGHT;
        // A fresh LinkedHashSet keeps the bet's promotion order, and the removals below change
        // only this copy, not bet.betPromotionTypes.
        Set<BetFeature> tempPromotions = new LinkedHashSet<>(bet.betPromotionTypes);

        // remove BOG if not requested
        if (!showBOG)
            tempPromotions.remove(BetFeature.BOG);

        // remove extra places if disabled
        if (!clientContext.getUserDataManager().isExtraPlacesEnabled())
            tempPromotions.remove(BetFeature.EXTRA_PLACES);

        this.promotions = tempPromotions;

        // Null when the bet has no xUp item.
        this.xUpScoreLead = bet.xUpItem != null ? bet.xUpItem.scoreLead : null;

        // Head-to-head events get a title built from the participants: home A and away B gives "A
        // vs B", or "A vs B - Winner" for an outright whose market name is Winner. Other events
        // use bet.eventName.
        if (getEvent().isHeadToHead()) {
            final String homeTeamName = getEvent().getHomeParticipant().getName();
            final String awayTeamName = getEvent().getAwayParticipant().getName();
            String title = homeTeamName + " vs " + awayTeamName;
            if (getEvent().getEventGroupType() == ColumnSource.EventGroupType.OUTRIGHT) {
                title += " - " + this.marketName;
            }
            this.eventTitle = title;

        } else {
            this.eventTitle = bet.eventName;
        }

        // Set before isMultiBetType is called below, because that method reads this field.
        this.betType = bet.getType();

        this.kind = bet.getKind();
        boolean selected = bet.isPicked();
        // Bet types 1 and 2 keep their picked state only in SINGLE mode; in any other mode they
        // are stored unpicked, which also makes isEligible false.
        if (isMultiBetType() && currentMode != BetType.SINGLE) {
            selected = false;
        }
        this.picked = selected;

        this.inPlay = bet.isInPlay();
        this.expired = bet.isExpired();

        // Settled or resulted both count as finished.
        this.finished = event.isSettled() || event.isResulted();

        /*
         * No trend calculations for these types
         */
        if (bet.isSuspended() || expired) {
            this.oddsTrend = OddsTracker.OddsTrend.NONE;
        } else {
            // Otherwise the trend comes from the bet's odds state.
            this.oddsTrend = bet.getOddsState().getTrend();
        }
        this.hcpTrend = bet.getHcpTrend();

        this.error = error;
        this.errorData = errorData;
        this.stakeFormatted = stakeFormatted;
        this.odds = odds;
        this.boostedOdds = boostedOdds;
        // Without boost odds there is no boost type; otherwise it is derived from the boost odds
        // and the client context.
        this.boostType = boostOdds != null ? PriceBoost.Companion.boostTypeFor(boostOdds, clientContext) : null;

        this.toReturn = toReturn;
        this.freeBetData = freeBet;
        this.eachWayData = ewData;
        this.warningData = warningData;

        // Set from the bet's own check for expired selections, separately from expired above.
        this.totallyExpired = bet.hasExpiredSelections();

        this.startTime = bet.getEvent().getStartTime();

        this.replacedBetHistory = replacedBetHistory;

        this.createdTimestamp = bet.createdTimestamp;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires the exact same class, so a subclass instance never equals a JalvedorItem.
        if (o == null || getClass() != o.getClass()) return false;
        JalvedorItem that = (JalvedorItem) o;
        // Compares every field except event and startTime. Primitives and enums use ==, and the
        // rest use Objects.equals, so null fields match null.
        return inPlay == that.inPlay &&
                picked == that.picked &&
                expired == that.expired &&
                totallyExpired == that.totallyExpired &&
                finished == that.finished &&
                betType == that.betType &&
                createdTimestamp == that.createdTimestamp &&
                showMarketName == that.showMarketName &&
                Objects.equals(id, that.id) &&
                Objects.equals(marketID, that.marketID) &&
                Objects.equals(eventID, that.eventID) &&
                sport == that.sport &&
                Objects.equals(selectionName, that.selectionName) &&
                Objects.equals(marketName, that.marketName) &&
                Objects.equals(marketExtraInfo, that.marketExtraInfo) &&
                Objects.equals(eventTitle, that.eventTitle) &&
                Objects.equals(stakeFormatted, that.stakeFormatted) &&
                Objects.equals(stake, that.stake) &&
                Objects.equals(tempStake, that.tempStake) &&
                Objects.equals(odds, that.odds) &&
                Objects.equals(boostedOdds, that.boostedOdds) &&
                Objects.equals(toReturn, that.toReturn) &&
                Objects.equals(boostType, that.boostType) &&
                oddsTrend == that.oddsTrend &&
                hcpTrend == that.hcpTrend &&
                error == that.error &&
                Objects.equals(errorData, that.errorData) &&
                Objects.equals(warningData, that.warningData) &&
                Objects.equals(defaultStake, that.defaultStake) &&
                Objects.equals(freeBetData, that.freeBetData) &&
                Objects.equals(eachWayData, that.eachWayData) &&
                Objects.equals(promotions, that.promotions) &&
                Objects.equals(xUpScoreLead, that.xUpScoreLead) &&
                kind == that.kind &&
                Objects.equals(replacedBetHistory, that.replacedBetHistory);
    }

    @NotNull
    @Override
    public String getId() {
        return id;
    }

    @Override
    @NotNull
    public Event getEvent() {
        return event;
    }

    @Nullable
    @Override
    public BetError getPrice() {
        // Returns the stored error, which may be null.
        return error;
    }

    @Override
    public int hashCode() {
        // Hashes the same fields that equals compares, so equal items always share a hash code.
        return Objects.hash(id, marketID, eventID, sport, selectionName, marketName, eventTitle,
                stakeFormatted, stake, tempStake,
                odds, boostedOdds, boostType, toReturn, oddsTrend, hcpTrend,
                error, errorData, warningData, inPlay, picked, expired, totallyExpired,
                finished, defaultStake, freeBetData, eachWayData, betType,
                kind, createdTimestamp, showMarketName, replacedBetHistory,
                marketExtraInfo, promotions, xUpScoreLead);
    }

    public boolean hasReplacedBet(String id) {
        // True when id appears in the history list given to the constructor.
        return replacedBetHistory.contains(id);
    }

    @Override
    public boolean isEligible() {
        // Equals the picked flag, which is already cleared for types 1 and 2 outside SINGLE mode.
        return picked;
    }

    @Override
    public boolean isSingle() {
        return true;
    }

    public boolean isMultiBetType() {
        // Types 1 and 2 are treated as multi types; every other value is not.
        return betType == 1
                || betType == 2;
    }

    @Override
    @NotNull
    public String getSelectionName() {
        // Returns eventTitle, the participant-based or bet-supplied title built in the
        // constructor.
        return eventTitle;
    }

    @Override
    @NotNull
    public BetStake getMarket() {
        // Returns the current stake field, which can differ from the construction value because
        // the field is not final.
        return stake;
    }
}
