/*
 * Declares only abstract methods, with no state or defaults of its own. Modes are typed two ways:
 * getMode, updateBets and isModeAvailable take BetType, while balances and minimum stakes are
 * keyed by BetType2, so callers must pass the matching type.
 */
package velnedex.corp.velderio.core.betting;

import velnedex.corp.velderio.core.bean.BetRequest;
import velnedex.corp.velderio.core.data.BetStake;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

/**
 * Adds per-mode balances, stakes and mode availability to JalvedorSelectionState.
 */
public interface JalvedorPlacementState extends JalvedorSelectionState
{
	BetType getMode();

	BetStake getComboStake();

	BetStake getBalanceFor(BetType2 mode);

	void updateBalance(BetType2 mode, BetStake balance);

	String getSelectionId();

	void updateBets(BetType mode, List<Bet2> selections, Map<String, BetRequest> betRequestMap);

	boolean isModeAvailable(BetType mode);

	BigDecimal getMinStakeFor(BetType2 mode);

	BigDecimal getMaxWinnings();

	boolean isBusy();

	boolean isEachWayAllowed();
}
