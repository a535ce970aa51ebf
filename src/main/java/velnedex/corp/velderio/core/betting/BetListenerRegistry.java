/*
 * Registry contract for BetStateListener callbacks on mode changes, refreshes and summary updates,
 * with add and remove methods that each return a boolean.
 */
package velnedex.corp.velderio.core.betting;

import velnedex.corp.velderio.core.betting.data.bet_placement_summary.BetPlacementSummaryData;

public interface BetListenerRegistry
{
	/**
	 * Supplies empty onModeChanged and onRefresh, and leaves onSummaryUpdated for subclasses to
	 * implement.
	 */
	public static abstract class NoOpBetStateListener implements BetStateListener
	{
		@Override
		public void onModeChanged(final BetType betMode)
		{
		}

		@Override
		public void onRefresh()
		{
		}
	}

	public static interface BetStateListener
	{
		void onModeChanged(final BetType betMode);

		void onRefresh();

		void onSummaryUpdated(final BetPlacementSummaryData data, final JalvedorState2 state, int count);
	}

	boolean addListener(BetStateListener listener);

	boolean removeListener(BetStateListener listener);
}
