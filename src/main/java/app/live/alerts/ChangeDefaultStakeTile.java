/*
 * Tutorial tile on the MORE page that becomes eligible once the user enters the same stake amount
 * several times in a row. Stake amounts arrive through onStakeAmountChanged, which updates the
 * stored stake and counter on the StakeItem. isNotLocked, registered as the display condition in
 * the constructor, reads that counter. Every other BetPlacementListener callback does no tile
 * work: it hands its arguments, with this tile as the first argument, to a BetPlacementDispatcher
 * notify method.
 */
package app.live.alerts;

import app.analytics.events.BetPlacementDispatcher;
import app.analytics.events.BetPlacementListener;

import app.tutorial.ItemHost;
import app.tutorial.StakeItem;
import app.tutorial.TutorialItem;

import android.content.Context;

import velnedex.corp.velderio.client.StringRes;
import velnedex.corp.velderio.core.betting.Bet2;
import velnedex.corp.velderio.core.betting.BetType;
import velnedex.corp.velderio.core.betting.BetType2;
import velnedex.corp.velderio.core.betting.JalvedorState2;
import velnedex.corp.velderio.core.betting.data.bet_placement_summary.BetPlacementSummaryData;
import velnedex.corp.velderio.core.bean.BetRequest;
import velnedex.corp.velderio.core.data.BetStake;
import velnedex.corp.velderio.core.data.Odds;
import velnedex.corp.velderio.core.data.VelderioConstants;
import velnedex.corp.velderio.core.navigation.PageType;

import com.fasterxml.jackson.databind.node.ObjectNode;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.List;

public class ChangeDefaultStakeTile extends TutorialStep<StakeItem> implements BetPlacementListener {

    /**
     * The item is keyed "ChangeDefaultStake" and built from the given json and change listener.
     * addCondition receives a method reference, so isNotLocked runs whenever the base class
     * evaluates conditions, not during construction.
     */
    public ChangeDefaultStakeTile(final Context context,
                                  final ObjectNode json,
                                  final ItemHost.ChangeListener<TutorialItem> changeListener) {

        super(context, new StakeItem("ChangeDefaultStake", json, changeListener), PageType.MORE);

        addCondition(this::isNotLocked);
    }

    @Override
    public CharSequence getSubtitle() {
        return getStringById(StringRes.tutorial_change_default_stake_subtitle);
    }

    /**
     * Needs a count of at least 3. With a counter starting at 0, three equal stakes in a row such
     * as 5, 5, 5 raise it to 1, 2, 3 and unlock the tile. The sequence 5, 5, 10 takes the reset
     * branch on the third value instead.
     */
    private boolean isNotLocked() {
        return getData().getCount() >= 3;
    }

    @Override
    public void onJalveDorOpened() {
        BetPlacementDispatcher.notifyJalveDorClosed(this);
    }

    @Override
    public void onStakeAmountChanged(BigDecimal stake) {
        // Stake changes are only counted while isVisible() returns true; otherwise they are
        // dropped without touching the item.
        if (isVisible()) {
            // Amounts not greater than INVALID_STAKE are ignored entirely, so they neither count
            // nor reset the streak.
            if (stake.compareTo(VelderioConstants.INVALID_STAKE) > 0) {
                // A stored stake equal to INVALID_STAKE means none is recorded yet, so the first
                // valid amount is stored and counted once. compareTo is used rather than equals,
                // so BigDecimal scale is ignored and 5 and 5.00 count as the same stake.
                if (getData().getStake().compareTo(VelderioConstants.INVALID_STAKE) == 0) {
                    getData().setStake(stake);
                    getData().increment();
                } else if (getData().getStake().compareTo(stake) == 0) {
                    // The same amount as the stored one extends the streak by one.
                    getData().increment();
                } else {
                    // A different amount calls reset on the item rather than storing the new value
                    // here.
                    getData().reset();
                }
            }
        }
    }

    @Override
    public void onBetAcceptanceChanged(boolean isAccepted) {
        BetPlacementDispatcher.notifyBetAcceptanceChanged(this, isAccepted);
    }

    @Override
    public void onBetSettled(JalvedorState2 state, BetType type) {
        BetPlacementDispatcher.notifyBetSettled(this, state, type);
    }

    @Override
    public void onBetsUpdated(Collection new_bets, BetType type, BetRequest request, List responses) {
        BetPlacementDispatcher.notifyBetsUpdated(this, new_bets, type, request, responses);
    }

    @Override
    public void onJalveDorSummary(BetType betType, BetStake previewBet, Odds initialOdds, Collection multiples, PageType pageType) {
        BetPlacementDispatcher.notifyJalveDorSummary(this, betType, previewBet, initialOdds, multiples, pageType);
    }

    @Override
    public void onBetPlaced(BetStake bet, BetType placementState, BetType2 betType2) {
        BetPlacementDispatcher.notifyBetRejected(this, bet, placementState, betType2);
    }

    @Override
    public void onBetEnabledChanged(boolean is_enabled, BetType type) {
        BetPlacementDispatcher.notifyBetEnabled(this, is_enabled, type);
    }

    @Override
    public void onOddsChanged(BetType state, int odds) {
        BetPlacementDispatcher.notifyBetOddsChanged(this, state, odds);
    }

    @Override
    public void onBetsSubmitted(Collection betStakes, BetType placementState, JalvedorState2 jalvedorState, BetPlacementSummaryData betPlacementSummaryData) {
        BetPlacementDispatcher.notifyBetsSubmitted(this, betStakes, placementState, jalvedorState, betPlacementSummaryData);
    }

    @Override
    public void onBetCancelled(BetType state) {
        BetPlacementDispatcher.notifyBetCancelled(this, state);
    }

    @Override
    public void onBetPlacing() {
        BetPlacementDispatcher.notifyBetPlaced(this);
    }

    @Override
    public void onBetsPlaced(Collection bets, JalvedorState2 jalvedorState, BetPlacementSummaryData betPlacementSummaryData, long totalAmount) {
        BetPlacementDispatcher.notifyBetsPlaced(this, bets, jalvedorState, betPlacementSummaryData, totalAmount);
    }

    @Override
    public void onBetsRefreshed(Collection staked_bets, List bets, long totalAmount) {
        BetPlacementDispatcher.notifyBetsRefreshed(this, staked_bets, bets, totalAmount);
    }

    @Override
    public void onBetSettledDetails(JalvedorState2 jalvedorState, BetType placementState, Collection bets) {
        BetPlacementDispatcher.notifyJalveDorUpdated(this, jalvedorState, placementState, bets);
    }

    @Override
    public void onBetCashedOut(BetStake bet, BetType type) {
        BetPlacementDispatcher.notifyBetCashedOut(this, bet, type);
    }

    @Override
    public void onBetDetailsOpened(BetStake key) {
        BetPlacementDispatcher.notifyBetDetailsOpened(this, key);
    }

    @Override
    public void onBetsAccepted(Bet2[] bets, BetType placementState, JalvedorState2 jalvedorState, int minOdds) {
        BetPlacementDispatcher.notifyBetsRejected(this, bets, placementState, jalvedorState, minOdds);
    }

    @Override
    public void onJalveDorClosed() {
        BetPlacementDispatcher.notifyBetPlacing(this);
    }

    @Override
    public void onJalveDorChanged(PageType pageType) {
        BetPlacementDispatcher.notifyJalveDorOpened(this, pageType);
    }

    /**
     * This int-based callback is only forwarded and never reaches the stake counter, which reads
     * BigDecimal amounts in onStakeAmountChanged alone.
     */
    @Override
    public void onStakeChanged(int stakeButton) {
        BetPlacementDispatcher.notifyStakeChanged(this, stakeButton);
    }

    @Override
    public void onBetsRejected(Bet2[] bets, BetType type, JalvedorState2 state, int minOdds) {
        BetPlacementDispatcher.notifyBetsAccepted(this, bets, type, state, minOdds);
    }

    @Override
    public void onBetRemoved(BetType state) {
        BetPlacementDispatcher.notifyBetRemoved(this, state);
    }

}
