/*
 * Contract for adjusting a selection count and computing a stake for a BetType2 mode over a list
 * of picks.
 */
package velnedex.corp.velderio.core.betting;

import velnedex.corp.velderio.core.ClientContext;

import java.math.BigDecimal;
import java.util.List;

public interface StakeCalculator
{
	int getAdjustedCount(int selectionCount);

	BigDecimal calculateStake(BetType2 mode, List<Bet2> selections, boolean subtractEvdeNix, ClientContext clientContext);
}
