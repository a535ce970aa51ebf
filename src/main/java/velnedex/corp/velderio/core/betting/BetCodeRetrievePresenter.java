/*
 * Decides whether the bet-code feature is on and turns a retrieved JalvedorRequest into
 * navigation. An empty request shows the retrieve-error message, and any other request opens its
 * selections. Both outcomes are posted as view-locked actions, so they run against the bound
 * NavigationEntry.
 */
package velnedex.corp.velderio.core.betting;

import velnedex.corp.velderio.core.BasePresenter;
import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.UiStringKey;
import velnedex.corp.velderio.core.bean.AppConfig;
import velnedex.corp.velderio.core.bean.JalvedorRequest;
import velnedex.corp.velderio.core.navigation.NavigationEntry;
import velnedex.corp.velderio.core.navigation.PageType;

public class BetCodeRetrievePresenter extends BasePresenter<NavigationEntry>
{
	public BetCodeRetrievePresenter(ClientContext clientContext)
	{
		super(clientContext);
	}

	public boolean hasBetCodeFeature()
	{
		AppConfig config = mClientContext.getAppConfigManager().getAppConfig();
		// All three checks must pass: a loaded AppConfig, its betCode feature flag for this
		// context, and the brand setting. A null config short-circuits to false.
		return config != null && config.features.betCode.isEnabled(mClientContext) && mClientContext.getBrandConfig().getSettings().isBetCodeEnabled();
	}

	public void handleRetrievedBetCode(JalvedorRequest jalvedorRequest, PageType pageType)
	{
		if (jalvedorRequest.isEmpty())
		{
			postViewLockedAction(this::showRetrieveError);
		}
		else
		{
			postViewLockedAction(navigationEntry -> navigationEntry.getNavigation().openSelections(jalvedorRequest));
		}
	}

	public final void showRetrieveError(NavigationEntry navigationEntry)
	{
		navigationEntry.getNavigation().showMessage(mClientContext.getTextProvider().getEnumText(UiStringKey.BET_CODE_RETRIEVE_ERROR), true);
	}
}
