/*
 * Drives a bet-request text dialog: it reacts to input length, sends the request body through user
 * data and maps the result to view states, tracking input start and errors. While a view is
 * attached it also listens for login starts. All view updates go through posted view actions.
 */
package velnedex.corp.velderio.core.dialog

import app.analytics.AnalyticsEventHub
import app.analytics.events.TrackingEventListener
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.UiStringKey
import velnedex.corp.velderio.core.bean.ApiResponse
import velnedex.corp.velderio.core.login.LoginManager
import velnedex.corp.velderio.core.login.LoginSession
import velnedex.corp.velderio.core.tasks.AsyncTask

class BetRequestPresenter constructor(cliContext: ClientContext) : TextDialogPresenter<BetRequestView>(
	cliContext,
	cliContext.textProvider.getEnumText(UiStringKey.BET_REQUEST),
	cliContext.textProvider.getEnumText(UiStringKey.BET_REQUEST_DETAILS)
) {
	/**
	 * Set on the first keystroke so the STARTED analytics event is sent at most once per
	 * presenter; it is never cleared.
	 */
	private var betRequestInputStartTracked = false
	private val mAuthorizationListener: LoginManager.LoginListener = object : LoginManager.LoginListenerAdapter() {
		override fun onLoginStarted(loginSession: LoginSession?, logoutType: LoginManager.LoginReason, logoutReason: LoginManager.GatewayErrorCode) {
			postViewAction {
				it.onLoggedOut()
			}
		}
	}
	
	fun openHelpPage() {
		val url = mClientContext.currentEnvironment.help.resolveBetRequestsHelpUrl(mClientContext)
		postViewLockedAction {
			it.navigation.openUrl(url)
		}
	}
	
	/**
	 * Only printedText gates the send, while requestBody is what goes to the server. An empty
	 * printedText shows ERROR, logs an analytics error without a code and sends nothing.
	 */
	fun submitBetRequest(requestBody: String, printedText: String) {
		// Empty input
		if (printedText.isEmpty()) {
			postViewLockedAction {
				it.showState(BetRequestView.ViewState.ERROR)
				AnalyticsEventHub.IMPL.onTrackingEvent(
					null,
					mClientContext.textProvider.getEnumText(UiStringKey.BET_REQUEST_ERROR_MESSAGE),
					TrackingEventListener.TrackingStatus.ERROR
				)
			}
			return
		}
		
		mClientContext.userData.sendBetRequest(requestBody).setListener(object : AsyncTask.TaskListener<ApiResponse<Any?>> {
			override fun onError(type: AsyncTask.TaskStatus, error: Exception) {
				postViewLockedAction {
					it.showState(BetRequestView.ViewState.SERVER_ERROR)
				}
			}
			
			override fun onResult(type: AsyncTask.TaskStatus, result: ApiResponse<Any?>) {
				postViewLockedAction {
					// A result code of 0 counts as success; any other, say 5, shows SERVER_ERROR
					// and tracks "5" with the server error message. A failure reported through
					// onError shows SERVER_ERROR without tracking.
					if (result.resultCode == 0) {
						it.showState(BetRequestView.ViewState.SUCCESS)
					} else {
						it.showState(BetRequestView.ViewState.SERVER_ERROR)
						AnalyticsEventHub.IMPL.onTrackingEvent(
							result.resultCode.toString(),
							mClientContext.textProvider.getEnumText(UiStringKey.BET_REQUEST_SERVER_ERROR_MESSAGE),
							TrackingEventListener.TrackingStatus.ERROR
						)
					}
				}
			}
		}).start()
	}
	
	fun onInputLengthChanged(length: Int) {
		postViewLockedAction {
			// Empty input
			if (length == 0) {
				it.showState(BetRequestView.ViewState.ERROR)
			} else {
				// Just started typing
				if (length == 1 && !betRequestInputStartTracked) {
					AnalyticsEventHub.IMPL.onTrackingEvent(null, null, TrackingEventListener.TrackingStatus.STARTED)
					betRequestInputStartTracked = true
				}
				it.showState(BetRequestView.ViewState.DEFAULT)
			}
		}
	}
	
	override fun onViewAttached(view: BetRequestView) {
		super.onViewAttached(view)
		// Paired with removal on detach, so the listener is registered only while a view is
		// attached.
		mClientContext.loginManager.addListener(mAuthorizationListener)
	}
	
	override fun onViewDetached(view: BetRequestView) {
		super.onViewDetached(view)
		mClientContext.loginManager.removeListener(mAuthorizationListener)
	}
}
