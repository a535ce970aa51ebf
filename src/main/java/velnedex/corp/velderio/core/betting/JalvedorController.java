/*
 * Declares the bet slip operations: updating a selection's free bet state by bet or by id, reading
 * the slip id or current slip, and building slips as BetStake values from bet lists. It also
 * covers filtering and validating those stakes against a set of errors and a max stake limit flag,
 * attaching notes to bets, and enabling or disabling groups of bets.
 */
package velnedex.corp.velderio.core.betting;

import velnedex.corp.velderio.core.data.BetStake;

import java.util.Collection;
import java.util.List;
import java.util.Set;

public interface JalvedorController {

    void updateSelection(Bet2 betSelection, BetSelection.FreeBetInfo.FreeBetState state);

    void updateSelectionById(String selectionId, BetSelection.FreeBetInfo.FreeBetState state);

    String getSlipId();

    BetStake applyFilter(BetStake stake);

    BetStake createSlip(String slipId, List<Bet2> bets);

    BetStake validateBets(Collection<Bet2> bets, BetStake stake, Set<BetError> errors, boolean isMaxStakeJalvedorLimitEnabled);

    void setSelectionNote(Bet2 item, String message);

    void setBetsEnabled(Collection<Bet2> bets, boolean enable);

    BetStake getCurrentSlip();
}
