package velnedex.corp.velderio.core.betting;

import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.bean.BetSelection;

import java.math.BigDecimal;
import java.util.Collection;

/**
 * Full jalvedor contract: selection state, observers, bet listeners and the selection collection,
 * plus key, count and summary lookups.
 */
public interface JalvedorHost
		extends JalvedorSelectionState, JalvedorObservable, BetListenerRegistry, BetSelectionCollection
{
	void clearJalvedor();

	boolean removeInvalidSelections();

	ClientContext getContext();

	void invalidate();

	String buildKey(BetType2 type, Collection<Bet2> selections);

	int getSelectionCount();

	int getCountFor(BetType mode);

	BigDecimal getMaxReturn();

	BigDecimal getMinStake();

	BetPlacementSummary getSummaryFor(BetType mode);

	Collection<BetSelection> getBets2();

	void refreshView();
}
