package app.analytics.events;

import velnedex.corp.velderio.core.betting.BetType;
import velnedex.corp.velderio.core.betting.BetType2;
import velnedex.corp.velderio.core.betting.Bet2;
import velnedex.corp.velderio.core.betting.JalvedorState2;
import velnedex.corp.velderio.core.betting.data.bet_placement_summary.BetPlacementSummaryData;
import velnedex.corp.velderio.core.bean.BetRequest;
import velnedex.corp.velderio.core.data.BetStake;
import velnedex.corp.velderio.core.data.Odds;
import velnedex.corp.velderio.core.navigation.PageType;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.List;

/**
 * Static bet-placement notifications, listener first. All bodies are empty: no callback fires and
 * no argument is read, so null listeners, collections and arrays pass without error.
 */
public final class BetPlacementDispatcher {
    /**
     * Raw Collection, so the element type is unchecked here. The listener's onBetsPlaced declares
     * Collection<BetRequest>.
     */
    public static void notifyBetsPlaced(BetPlacementListener betplacementlistener, Collection collection, JalvedorState2 betslipstate2, BetPlacementSummaryData betplacementsummarydata, long l) {
    }

    public static void notifyBetPlaced(BetPlacementListener betplacementlistener) {
    }

    public static void notifyBetPlacing(BetPlacementListener betplacementlistener) {
    }

    public static void notifyBetSettled(BetPlacementListener betplacementlistener, JalvedorState2 betslipstate2, BetType bettype) {
    }

    public static void notifyJalveDorOpened(BetPlacementListener betplacementlistener, PageType pagetype) {
    }

    public static void notifyBetDetailsOpened(BetPlacementListener betplacementlistener, BetStake betstake) {
    }

    public static void notifyJalveDorSummary(BetPlacementListener betplacementlistener, BetType bettype, BetStake betstake, Odds odds, Collection collection, PageType pagetype) {
    }

    /**
     * Bet2 abet2[] is ordinary array syntax for Bet2[]. Accepted and rejected take the same
     * parameters; only the name distinguishes them.
     */
    public static void notifyBetsAccepted(BetPlacementListener betplacementlistener, Bet2 abet2[], BetType bettype, JalvedorState2 betslipstate2, int i) {
    }

    public static void notifyBetsRejected(BetPlacementListener betplacementlistener, Bet2 abet2[], BetType bettype, JalvedorState2 betslipstate2, int i) {
    }

    /**
     * Raw Collection and List. The listener counterpart declares Collection<BetRequest> and
     * List<BetRequest.Leg.Entry>.
     */
    public static void notifyBetsRefreshed(BetPlacementListener betplacementlistener, Collection collection, List list, long l) {
    }

    /**
     * Raw Collection. The listener's onBetsUpdated declares Collection<Bet2>, not BetRequest, so
     * the raw type hides which element type is passed.
     */
    public static void notifyBetsUpdated(BetPlacementListener betplacementlistener, Collection collection, BetType bettype, BetRequest betrequest, List list) {
    }

    public static void notifyBetsSubmitted(BetPlacementListener betplacementlistener, Collection collection, BetType bettype, JalvedorState2 betslipstate2, BetPlacementSummaryData betplacementsummarydata) {
    }

    public static void notifyBetCancelled(BetPlacementListener betplacementlistener, BetType bettype) {
    }

    public static void notifyJalveDorUpdated(BetPlacementListener betplacementlistener, JalvedorState2 betslipstate2, BetType bettype, Collection collection) {
    }

    /**
     * The stake is an int here but a BigDecimal in notifyStakeAmountChanged. The int carries no
     * fractional part.
     */
    public static void notifyStakeChanged(BetPlacementListener betplacementlistener, int i) {
    }

    public static void notifyBetCashedOut(BetPlacementListener betplacementlistener, BetStake betstake, BetType bettype) {
    }

    public static void notifyBetOddsChanged(BetPlacementListener betplacementlistener, BetType bettype, int i) {
    }

    public static void notifyStakeAmountChanged(BetPlacementListener betplacementlistener, BigDecimal bigdecimal) {
    }

    /**
     * Takes both BetType and BetType2. Because they are distinct types, the compiler rejects a
     * swap.
     */
    public static void notifyBetRejected(BetPlacementListener betplacementlistener, BetStake betstake, BetType bettype, BetType2 bettype2) {
    }

    public static void notifyBetAcceptanceChanged(BetPlacementListener betplacementlistener, boolean flag) {
    }

    public static void notifyBetEnabled(BetPlacementListener betplacementlistener, boolean flag, BetType bettype) {
    }

    public static void notifyBetRemoved(BetPlacementListener betplacementlistener, BetType bettype) {
    }

    public static void notifyJalveDorClosed(BetPlacementListener betplacementlistener) {
    }
}
