/*
 * Collects static methods that each take a BetPlacementListener first, then betting details: bet
 * types, stakes, odds, bet collections, slip state, page type or placement summary. Every body is
 * empty, so no argument is read and the listener is never called. The notify* methods and the
 * later track* methods mostly repeat, type for type, the parameter list of one
 * BetPlacementListener method. The class has no fields, so calls share no state and may come in
 * any order.
 */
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
 * No explicit constructor, so a public no-argument one exists; final only prevents subclassing.
 */
public final class BetPlacementDispatcher {
    /**
     * The Collection is raw here but Collection<BetRequest> in BetPlacementListener.onBetsPlaced.
     * A Collection<Bet2> therefore compiles here, and passing it on would fail only with a
     * ClassCastException once an element is read as a BetRequest.
     */
    public static void notifyBetsPlaced(BetPlacementListener betplacementlistener, Collection collection, JalvedorState2 betslipstate2, BetPlacementSummaryData betplacementsummarydata, long l) {
    }

    /**
     * Takes nothing besides the listener. BetPlacementListener.onBetPlaced takes a BetStake,
     * BetType and BetType2, which is the list of notifyBetRejected and trackStakeTypeChanged.
     */
    public static void notifyBetPlaced(BetPlacementListener betplacementlistener) {
    }

    public static void notifyBetPlacing(BetPlacementListener betplacementlistener) {
    }

    public static void notifyBetSettled(BetPlacementListener betplacementlistener, JalvedorState2 betslipstate2, BetType bettype) {
    }

    /**
     * PageType alone matches BetPlacementListener.onJalveDorChanged. The listener-only
     * notifyJalveDorOpened overload fits onJalveDorOpened, and the argument count picks between
     * them.
     */
    public static void notifyJalveDorOpened(BetPlacementListener betplacementlistener, PageType pagetype) {
    }

    public static void notifyBetDetailsOpened(BetPlacementListener betplacementlistener, BetStake betstake) {
    }

    public static void notifyJalveDorSummary(BetPlacementListener betplacementlistener, BetType bettype, BetStake betstake, Odds odds, Collection collection, PageType pagetype) {
    }

    /**
     * The array is declared in the C style, Bet2 abet2[], which Java treats the same as Bet2[];
     * trackBetsAdded takes the same four values.
     */
    public static void notifyBetsAccepted(BetPlacementListener betplacementlistener, Bet2 abet2[], BetType bettype, JalvedorState2 betslipstate2, int i) {
    }

    public static void notifyBetsRejected(BetPlacementListener betplacementlistener, Bet2 abet2[], BetType bettype, JalvedorState2 betslipstate2, int i) {
    }

    /**
     * Raw Collection and List. The listener counterpart declares Collection<BetRequest> and
     * List<BetRequest.BetResponse.BetError>.
     */
    public static void notifyBetsRefreshed(BetPlacementListener betplacementlistener, Collection collection, List list, long l) {
    }

    /**
     * The raw Collection and List stand for Collection<Bet2> and
     * List<BetRequest.BetResponse.BetError> in BetPlacementListener.onBetsUpdated;
     * trackBetPlacementStarted repeats the list.
     */
    public static void notifyBetsUpdated(BetPlacementListener betplacementlistener, Collection collection, BetType bettype, BetRequest betrequest, List list) {
    }

    /**
     * Follows BetPlacementListener.onBetsSubmitted; trackBetPlacementSummary takes the same four
     * values.
     */
    public static void notifyBetsSubmitted(BetPlacementListener betplacementlistener, Collection collection, BetType bettype, JalvedorState2 betslipstate2, BetPlacementSummaryData betplacementsummarydata) {
    }

    public static void notifyBetCancelled(BetPlacementListener betplacementlistener, BetType bettype) {
    }

    /**
     * JalvedorState2, BetType and a raw Collection are the list of
     * BetPlacementListener.onBetSettledDetails, also taken by trackBetPlacementFailed.
     */
    public static void notifyJalveDorUpdated(BetPlacementListener betplacementlistener, JalvedorState2 betslipstate2, BetType bettype, Collection collection) {
    }

    public static void notifyStakeChanged(BetPlacementListener betplacementlistener, int i) {
    }

    public static void notifyBetCashedOut(BetPlacementListener betplacementlistener, BetStake betstake, BetType bettype) {
    }

    /**
     * BetType and int match BetPlacementListener.onOddsChanged, as does trackBetTypeTabSelected.
     */
    public static void notifyBetOddsChanged(BetPlacementListener betplacementlistener, BetType bettype, int i) {
    }

    /**
     * A BigDecimal alone, as in BetPlacementListener.onStakeAmountChanged and trackStakeEntered.
     */
    public static void notifyStakeAmountChanged(BetPlacementListener betplacementlistener, BigDecimal bigdecimal) {
    }

    /**
     * BetStake, BetType, BetType2 is the parameter list of BetPlacementListener.onBetPlaced, not
     * of a rejection callback.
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

    /**
     * Overload of the listener-only notifyBetPlacing. The BetStake argument fits
     * BetPlacementListener.onBetDetailsOpened, as does trackFreeBetSelected.
     */
    public static void notifyBetPlacing(BetPlacementListener betplacementlistener, BetStake stake) {
    }

    public static void notifyJalveDorOpened(BetPlacementListener betplacementlistener) {
    }

    public static void notifyJalveDorCleared(BetPlacementListener betplacementlistener) {
    }

    public static void notifyBetAppeared(BetPlacementListener betplacementlistener, PageType pageType) {
    }

    /**
     * First of the track* methods. Each mirrors a notify* list; for example, this one takes a
     * boolean and BetType, as notifyBetEnabled does.
     */
    public static void trackJalvedorToggle(BetPlacementListener betplacementlistener, boolean z, BetType betType) {
    }

    public static void trackBetPlacementStarted(BetPlacementListener betplacementlistener, Collection collection, BetType betType, BetRequest betRequest, List couponProviders) {
    }

    /**
     * Collection, List, long is the notifyBetsRefreshed list, with the long named time here.
     */
    public static void trackBetPlaced(BetPlacementListener betplacementlistener, Collection collection, List list, long time) {
    }

    public static void trackJalvedorCleared(BetPlacementListener betplacementlistener) {
    }

    public static void trackBetsAdded(BetPlacementListener betplacementlistener, Bet2[] bet2Arr, BetType betType, JalvedorState2 jalvedorState2, int highlight) {
    }

    public static void trackBetTypeSelected(BetPlacementListener betplacementlistener, BetType betType) {
    }

    public static void trackBetPlacementSummary(BetPlacementListener betplacementlistener, Collection collection, BetType betType, JalvedorState2 jalvedorState2, BetPlacementSummaryData betPlacementSummaryData) {
    }

    public static void trackBetTypeDeselected(BetPlacementListener betplacementlistener, BetType betType) {
    }

    public static void trackJalvedorStateChanged(BetPlacementListener betplacementlistener, JalvedorState2 jalvedorState2, BetType betType) {
    }

    public static void trackBetPlacementFailed(BetPlacementListener betplacementlistener, JalvedorState2 jalvedorState2, BetType betType, Collection collection) {
    }

    public static void trackBetsRemoved(BetPlacementListener betplacementlistener, Bet2[] bet2Arr, BetType betType, JalvedorState2 jalvedorState2, int highlight) {
    }

    public static void trackQuickBetToggle(BetPlacementListener betplacementlistener, boolean z) {
    }

    public static void trackStakeEntered(BetPlacementListener betplacementlistener, BigDecimal bigDecimal) {
    }

    public static void trackKeepSelections(BetPlacementListener betplacementlistener) {
    }

    /**
     * BetType, BetStake, Odds, a raw Collection and PageType follow
     * BetPlacementListener.onJalveDorSummary, as does notifyJalveDorSummary.
     */
    public static void trackQuickBetPlaced(BetPlacementListener betplacementlistener, BetType betType, BetStake betStake, Odds odds, Collection collection, PageType pageType) {
    }

    public static void trackBetTypeTabSelected(BetPlacementListener betplacementlistener, BetType betType, int i) {
    }

    public static void trackStakeChanged(BetPlacementListener betplacementlistener, BetStake betStake, BetType betType) {
    }

    public static void trackJalvedorClosed(BetPlacementListener betplacementlistener) {
    }

    public static void trackFreeBetSelected(BetPlacementListener betplacementlistener, BetStake betStake) {
    }

    public static void trackJalvedorShownOnPage(BetPlacementListener betplacementlistener, PageType pageType) {
    }

    public static void trackStakeTypeChanged(BetPlacementListener betplacementlistener, BetStake betStake, BetType betType, BetType2 betType2) {
    }

    public static void trackSelectionsCount(BetPlacementListener betplacementlistener, int i) {
    }

    /**
     * Same list as notifyBetsPlaced, raw Collection included.
     */
    public static void trackBetPlacementCompleted(BetPlacementListener betplacementlistener, Collection collection, JalvedorState2 jalvedorState2, BetPlacementSummaryData betPlacementSummaryData, long time) {
    }

    /**
     * Named on* but static like the rest; its JalvedorState2 and BetType match
     * BetPlacementListener.onBetSettled and notifyBetSettled.
     */
    public static void onBetSettled(BetPlacementListener betplacementlistener, JalvedorState2 jalvedorState2, BetType betType) {
    }
}
