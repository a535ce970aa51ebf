package velnedex.corp.velderio.core.betting;

import velnedex.corp.velderio.core.data.BetStake;

import java.math.BigDecimal;
import java.util.Set;

/**
 * Jalvedor stakes, returns and balance, plus the set of BetError restrictions currently applied to
 * it.
 */
public interface JalvedorSelectionState
{
	BigDecimal getTotalReturns(boolean calculateEvdeNix);

	BigDecimal getStake(boolean includeFreeBet);

	BigDecimal getTotalStake();

	BetStake getBalance();

	void setStake(BetStake stake);

	Set<BetError> getRestrictions();

	Set<BetError> getRestrictionsFor(final BetType betType);

	boolean hasPendingChanges();

	boolean hasRestriction(final BetError error);

	boolean hasAnyRestriction(final BetError... errors);

	void setBetMode(final BetType betType);

	boolean canUseEachWay();
}
