/*
 * Keeps a pending free-bet id separate from the id applied in the jalvedor. refreshEvdeNix reads
 * the offered bonuses and the applied id, reconciles the pending choice and draws both.
 * togglePendingFreeBet changes only the pending id, and commitPendingFreeBet pushes it into the
 * jalvedor. onStart draws once and registers an observer that redraws when the jalvedor is emptied
 * or bets are placed, and onStop unregisters it. mBonusType decides whether the jalvedor-wide
 * selection id or the single selection named by mBetId is used.
 */
package velnedex.corp.velderio.core.betting;

import bonus.BonusInfo;
import velnedex.corp.velderio.core.BasePresenter;
import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.StringUtils;
import velnedex.corp.velderio.core.betting.view.BetSelectionView;
import velnedex.corp.velderio.core.data.user.BetType;

import java.util.Collections;
import java.util.List;

/**
 * Lets the user pick a free bet for one selection or, for COMBO bonuses, for the whole jalvedor.
 * The pick stays pending until commitPendingFreeBet applies it.
 */
public class FreeBetPresenter extends BasePresenter<BetSelectionView>
{

	/**
	 * refreshEvdeNix overwrites this with the found bet's current id, so it follows a pick that
	 * has been replaced.
	 */
	protected String mBetId;
	/**
	 * Bonus id chosen in the view but not yet applied to the jalvedor. Null means no free bet is
	 * chosen.
	 */
	private String mPendingFreeBetId;
	private final BetType mBonusType;
	private final JalvedorObservable.JalvedorObserver jalvedorListener;
	/**
	 * Stays true until the first refresh that finds bonuses; a refresh with an empty list returns
	 * early and leaves it set.
	 */
	private boolean mInitialUpdate = true;

	public class JalvedorListener extends JalvedorObservable.JalvedorObserverAdapter
	{
		@Override
		public void onJalvedorEmptied()
		{
			// Posted to the view rather than called directly, because refreshEvdeNix needs a view
			// to draw on.
			postViewAction(FreeBetPresenter.this::refreshEvdeNix);
		}

		@Override
		public void onBetsPlaced()
		{
			postViewAction(FreeBetPresenter.this::refreshEvdeNix);
		}

	}

	public FreeBetPresenter(ClientContext clientContext, String betId, BetType bonusType)
	{
		super(clientContext);
		mBetId = betId;
		mBonusType = bonusType;
		jalvedorListener = new JalvedorListener();
	}

	public final boolean matchesBet(Bet2 bet)
	{
		// Matches either the selection id or a pick that has been replaced by mBetId.
		// refreshEvdeNix uses this as a fallback when the direct lookup misses.
		return bet.hasSelection(mBetId) || bet.hasReplacedBy(mBetId);
	}

	public final String currentSelectionId()
	{
		if (mBonusType == BetType.COMBO)
		{
			return mClientContext.getJalvedor().getSelectionId();
		}

		Bet2 selection = mClientContext.getJalvedor().getSelectionById(mBetId);
		// Returns null when the selection is no longer in the jalvedor.
		return selection == null ? null : selection.getFreeBetInfo().getFreeBetId();
	}

	/**
	 * id must be non-null, because equals is called on it.
	 */
	public static boolean containsSelection(List<BonusInfo> bonusInfos, String id)
	{
		for (BonusInfo info : bonusInfos)
		{
			if (id.equals(info.getBonusId()))
			{
				return true;
			}
		}
		return false;
	}

	@SuppressWarnings("ConstantConditions")
	public void refreshEvdeNix(BetSelectionView view)
	{
		List<BonusInfo> bonusInfos = Collections.emptyList();
		String selectedId = null;

		if (mBonusType == BetType.COMBO)
		{
			selectedId = mClientContext.getJalvedor().getSelectionId();
			bonusInfos = mClientContext.getStore().getBetsForSelections(mClientContext.getJalvedor().getSelections(), selectedId);
		}
		else
		{
			Bet2 bet = mClientContext.getJalvedor().getSelectionById(mBetId);
			if (bet == null)
			{
				bet = mClientContext.getJalvedor().findSelection(this::matchesBet);
			}
			if (bet != null)
			{
				selectedId = bet.getFreeBetInfo().getFreeBetId();
				bonusInfos = mClientContext.getStore().getBetsForSelection(bet, selectedId);
				mBetId = bet.getCurrentId();
			}
		}

		if (bonusInfos.isEmpty())
		{
			view.hideSelections();
			return;
		}

		// Sorts by earliest valid date first, counting a null date as 0 so it comes first: dates
		// null, 200 and 100 come out as null, 100, 200.
		Collections.sort(bonusInfos, (b1, b2) ->
		{
			long time1 = b1.getValidDate() == null ? 0 : b1.getValidDate().getTime();
			long time2 = b2.getValidDate() == null ? 0 : b2.getValidDate().getTime();

			return Long.compare(time1, time2);
		});

		// The first refresh seeds the pending id from the applied one. Later refreshes keep the
		// user's choice but drop it once that bonus is no longer offered.
		if (mInitialUpdate)
		{
			mPendingFreeBetId = StringUtils.isEmpty(selectedId) ? null : selectedId;
		}
		else if (mPendingFreeBetId != null && !containsSelection(bonusInfos, mPendingFreeBetId))
		{
			mPendingFreeBetId = null;
		}

		view.showSelections(bonusInfos, mPendingFreeBetId, !StringUtils.isEmpty(selectedId) ? selectedId : null);

		mInitialUpdate = false;
	}

	public void commitPendingFreeBet(BetSelectionView view)
	{
		JalveDor jalveDor = mClientContext.getJalvedor();
		String currentId = currentSelectionId();

		// There are three outcomes, each compared against the applied id. With applied A, pending
		// null removes the pick and invalidates the jalvedor, pending B replaces A with B, and
		// pending A does nothing.
		if (mPendingFreeBetId == null)
		{
			if (!StringUtils.isEmpty(currentId))
			{
				jalveDor.removePick(mBetId);
				jalveDor.invalidate();
			}
		}
		else if (!mPendingFreeBetId.equals(currentId))
		{
			jalveDor.replacePick(mBetId, mPendingFreeBetId);
		}

		onViewReady(view);
	}

	public void togglePendingFreeBet(BetSelectionView view, BonusInfo bonusInfo)
	{
		if (StringUtils.isEmpty(bonusInfo.getBonusId()))
		{
			return;
		}

		// Tapping the pending bonus again clears it, and tapping another bonus makes that one
		// pending. With pending X, tapping X gives null and tapping Y gives Y.
		mPendingFreeBetId = bonusInfo.getBonusId().equals(mPendingFreeBetId) ? null : bonusInfo.getBonusId();
		refreshEvdeNix(view);
	}

	@Override
	public void onStart(BetSelectionView view)
	{
		super.onStart(view);
		// Draws once from the current jalvedor, then registers for later changes.
		refreshEvdeNix(view);
		mClientContext.getJalvedor().registerObserver(jalvedorListener);
	}

	@Override
	public void onStop(BetSelectionView view)
	{
		super.onStop(view);
		mClientContext.getJalvedor().unregisterObserver(jalvedorListener);
	}
}
