/*
 * Handles a prompt whose hooks change local settings and analytics tracking. Creation sets the
 * first-launch flag and enables tracking. Showing stores the last app version code plus one and
 * disables tracking, and hiding runs the same steps as showing. Each path ends with isVisible2.
 */
package velnedex.corp.velderio.core.dialog;

import app.analytics.AnalyticsEventHub;

import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.ScreenPresenter;
import velnedex.corp.velderio.core.data.AppPreferences;

public class SimpleDialogPresenter extends ScreenPresenter<SimpleDialogView> {

	public SimpleDialogPresenter(ClientContext aClientContext) {
		super(aClientContext);
	}

	@Override
	public void onViewHidden(SimpleDialogView aView) {
		onViewShown(aView);
	}

	@Override
	public void onViewShown(SimpleDialogView aView) {
		AppPreferences preferences = mClientContext.getLocalSettings();
		// Example: a last version code of 41 stores 42.
		preferences.setAppVersionCode(preferences.getLastAppVersionCode() + 1);

		AnalyticsEventHub.IMPL.setTrackingEnabled(false);

		aView.isVisible2();
	}

	@Override
	public void onViewCreated(SimpleDialogView aView) {
		mClientContext.getLocalSettings().setFirstLaunch(true);

		AnalyticsEventHub.IMPL.setTrackingEnabled(true);

		aView.isVisible2();
	}
}
