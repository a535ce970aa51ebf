/*
 * Runs a two-stage lookup for a typed bet code. Accept starts a user-data request that returns a
 * JalvedorRequest, and that request's result listener builds and starts a FetchPicksDataTask whose
 * result adds the picks to the jalvedor. mSelectionsTask holds the first stage while it runs and
 * mCurrentTask holds the second, and onStop cancels whichever one is still running. The input
 * length gates the accept button, and each outcome is reported through navigation messages posted
 * to the view.
 */
package velnedex.corp.velderio.core.betting;

import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.UiStringKey;
import velnedex.corp.velderio.core.betting.view.BetConfirmView;
import velnedex.corp.velderio.core.bean.JalvedorRequest;
import velnedex.corp.velderio.core.data.VelderioConstants;
import velnedex.corp.velderio.core.dialog.TextDialogPresenter;
import velnedex.corp.velderio.core.tasks.AsyncTask;
import velnedex.corp.velderio.core.tasks.FetchPicksDataTask;

/**
 * Takes a bet code, fetches its selections, then loads those picks into the jalvedor through two
 * chained tasks.
 */
public class BetCodePresenter extends TextDialogPresenter<BetConfirmView>
{

	/**
	 * Accept is enabled only at five or more characters: "AB12" leaves it disabled and "AB123"
	 * enables it.
	 */
	private static final int MIN_CODE_CHARACTERS = 5;

	private String mBetCode;
	private AsyncTask<?> mCurrentTask;
	private AsyncTask<JalvedorRequest> mSelectionsTask;
	/**
	 * Stored once, so the same Runnable instance is handed to addPicksToJalveDor on every load.
	 */
	private final Runnable applyMultiplesModeAction = this::applyMultiplesMode;

	public BetCodePresenter(ClientContext clientContext)
	{
		super(clientContext, "", "");
	}

	/**
	 * Switches the jalvedor to SYSTEM mode only when that mode is available; otherwise the mode
	 * stays as it was.
	 */
	private void applyMultiplesMode()
	{
		if (mClientContext.getJalvedor().isModeAvailable(BetType.SYSTEM))
		{
			mClientContext.getJalvedor().setMode(BetType.SYSTEM);
		}
	}

	@Override
	public void onViewBound(BetConfirmView view)
	{
		view.setHint(BetCodePresenter.enterBetCodeHint(mClientContext));
		view.setButtonsVisible(false, true);
		view.setButtons(BetCodePresenter.lookupText(mClientContext, UiStringKey.ADD_TO_JALVEDOR), "");
		view.setLoading(true);
		// Checks the text already in the view at binding time, using the same threshold that
		// setBetCode applies later.
		view.setAcceptEnabled(view.getInputText().length() >= MIN_CODE_CHARACTERS);
	}

	@Override
	public void onViewReady(BetConfirmView view)
	{
		view.showSuccess();
		super.onViewReady(view);
	}

	public void setBetCode(String betCode)
	{
		mBetCode = betCode;
		// The lambda calls betCode.length(), so a null code fails when the posted action runs.
		postViewLockedAction(view -> {
			view.setAcceptEnabled(betCode.length() >= MIN_CODE_CHARACTERS);
		});
	}

	@Override
	public void onSecondaryAction(BetConfirmView view)
	{
		if (view.textsMatch("betcode", mBetCode))
		{
			view.getNavigation().showMessage(BetCodePresenter.lookupText(mClientContext, UiStringKey.COPIED_TO_CLIPBOARD), true);
			onViewReady(view);
		}
	}

	/**
	 * The dialog's confirm button (Add to bet slip) loads the code, as the accept action does.
	 */
	@Override
	public void onTertiaryAction(BetConfirmView view)
	{
		onAcceptAction(view);
	}

	@Override
	public void onAcceptAction(BetConfirmView view)
	{
		// Repeat accepts are ignored only while the first-stage lookup runs. mSelectionsTask is
		// cleared once that stage fails or hands off to the second stage.
		if (mSelectionsTask != null && mSelectionsTask.isRunning())
		{
			return;
		}

		view.showError(mBetCode);

		mSelectionsTask = mClientContext.getUserData().loadEventBean(mBetCode)
				.withListener(new AsyncTask.TaskListener<JalvedorRequest>()
				{
					@Override
					public void onError(final AsyncTask.TaskStatus status, final Exception error)
					{
						showAddFailure();
						mSelectionsTask = null;
						view.post2(() -> view.setEnabled(false));
					}

					@Override
					public void onResult(final AsyncTask.TaskStatus status, final JalvedorRequest result)
					{
						// An empty request goes through this listener's own onError with NO_DATA,
						// so it gets the same failure message, field clearing and view update as a
						// real error.
						if (result.isEmpty())
						{
							onError(AsyncTask.TaskStatus.NO_DATA, new Exception("No selections found for bet code: " + mBetCode));
							return;
						}

						BetSelection2 betSelection = new BetSelection2(WidgetType.BET_CODE, BetSelection2.SelectionPage.JALVEDOR, mBetCode);

						FetchPicksDataTask fetchPicksData = new FetchPicksDataTask(mClientContext, result, betSelection);

						fetchPicksData.withStake(VelderioConstants.INVALID_STAKE);

						fetchPicksData.withListener(new AsyncTask.TaskListener<FetchPicksDataTask.FetchPicksResult>()
						{
							@Override
							public void onError(final AsyncTask.TaskStatus status, final Exception error)
							{
								showAddFailure();
								view.post2(() -> view.setEnabled(false));
							}

							@Override
							public void onResult(final AsyncTask.TaskStatus status, final FetchPicksDataTask.FetchPicksResult result)
							{
								// Reads mCurrentTask rather than fetchPicksData, which works only
								// because mCurrentTask is assigned before start below. This call
								// does the actual adding and reports whether it succeeded.
								boolean added = ((FetchPicksDataTask) mCurrentTask).addPicksToJalveDor(mClientContext.getJalvedor(), view.getNavigation(), applyMultiplesModeAction);

								if (added)
								{
									postViewAction(confirmView -> {
										onViewReady(confirmView);
										confirmView.getNavigation().showMessage(mClientContext.getTextProvider().getEnumText(UiStringKey.BET_CODE_ADD_SUCCESS), true);
									});
								}
								else
								{
									showAddFailure();
								}

								view.post2(() -> view.setEnabled(false));
							}
						});

						// Must be assigned before start, so the result listener above finds this
						// task in mCurrentTask.
						mCurrentTask = fetchPicksData;
						mCurrentTask.start();
						// Clearing here reopens onAcceptAction's guard while the second stage is
						// still running.
						mSelectionsTask = null;
					}
				});
		mSelectionsTask.start();

		// Posted after the first task starts; every path that ends the load later posts
		// setEnabled(false).
		view.post2(() -> view.setEnabled(true));
	}

	/**
	 * Posts the BET_CODE_ADD_FAIL text as a navigation message. Both stages' error handlers use
	 * it, as does an add that returns false.
	 */
	public final void showAddFailure()
	{
		postViewAction(confirmView -> {
			final String errorMessage = mClientContext.getTextProvider().getEnumText(UiStringKey.BET_CODE_ADD_FAIL);
			confirmView.getNavigation().showMessage(errorMessage, true);
		});
	}

	@Override
	public void onStop(BetConfirmView view)
	{
		super.onStop(view);

		// Each task is cancelled only if it is still running, and its field is then cleared.
		if (mSelectionsTask != null && mSelectionsTask.isRunning())
		{
			mSelectionsTask.cancel();
			mSelectionsTask = null;
		}

		if (mCurrentTask != null && mCurrentTask.isRunning())
		{
			mCurrentTask.cancel();
			mCurrentTask = null;
		}
	}

	public static String lookupText(ClientContext clientContext, UiStringKey key)
	{
		return clientContext.getTextProvider().getEnumText(key);
	}

	public static String enterBetCodeHint(ClientContext clientContext)
	{
		return lookupText(clientContext, UiStringKey.ENTER_BET_CODE);
	}

}
