/*
 * Declares the callbacks for placing, accepting, rejecting, settling, cashing out and cancelling
 * bets, and for slip opening, stake and odds changes. It has only abstract signatures, so an
 * implementer must supply all of them. Bet collections are typed: BetRequest for placement and
 * refresh, Bet2 for submission, updates and summaries.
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

public interface BetPlacementListener {
    public void onBetPlacing();

    /**
     * The trailing long has no name beyond l. BetPlacementDispatcher passes it through unchanged
     * in type from its own raw-typed counterparts.
     */
    public void onBetsPlaced(Collection<BetRequest> collection, JalvedorState2 betslipstate2, BetPlacementSummaryData betplacementsummarydata, long l);

    /**
     * The same trailing long as onBetsPlaced. The collection holds BetRequest and the list holds
     * the bet errors of the responses.
     */
    public void onBetsRefreshed(Collection<BetRequest> collection, List<BetRequest.BetResponse.BetError> list, long l);

    /**
     * Bet2 abet2[] is an ordinary Bet2 array parameter; onBetsRejected takes the same four values.
     */
    public void onBetsAccepted(Bet2 abet2[], BetType bettype, JalvedorState2 betslipstate2, int i);

    public void onBetsRejected(Bet2 abet2[], BetType bettype, JalvedorState2 betslipstate2, int i);

    public void onBetSettledDetails(JalvedorState2 betslipstate2, BetType bettype, Collection<Bet2> collection);

    public void onBetsSubmitted(Collection<Bet2> collection, BetType bettype, JalvedorState2 betslipstate2, BetPlacementSummaryData betplacementsummarydata);

    public void onBetsUpdated(Collection<Bet2> collection, BetType bettype, BetRequest betrequest, List<BetRequest.BetResponse.BetError> list);

    public void onBetCashedOut(BetStake betstake, BetType bettype);

    /**
     * Despite the name, the parameters are a BetStake and two bet types, the list
     * BetPlacementDispatcher.notifyBetRejected carries.
     */
    public void onBetPlaced(BetStake betstake, BetType bettype, BetType2 bettype2);

    public void onBetAcceptanceChanged(boolean flag);

    /**
     * BetType with an int. The dispatcher methods of this shape are notifyBetOddsChanged and
     * trackBetTypeTabSelected.
     */
    public void onOddsChanged(BetType bettype, int i);

    public void onBetEnabledChanged(boolean flag, BetType bettype);

    public void onJalveDorOpened();

    public void onJalveDorClosed();

    public void onJalveDorSummary(BetType bettype, BetStake betstake, Odds odds, Collection<Bet2> collection, PageType pagetype);

    public void onJalveDorChanged(PageType pagetype);

    public void onBetRemoved(BetType bettype);

    public void onBetSettled(JalvedorState2 betslipstate2, BetType bettype);

    public void onBetCancelled(BetType bettype);

    public void onStakeChanged(int i);

    public void onStakeAmountChanged(BigDecimal bigdecimal);

    public void onBetDetailsOpened(BetStake betstake);
}
