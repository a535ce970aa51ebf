/*
 * Presents an info dialog with a fixed title and description. On attach it may mark the linked
 * inbox bonus as read and start a CTA_CLOSE tracking call, then listens for login events until
 * detach. Login starts, restore, resume and opening the bonus all re-run onViewReady.
 */
package velnedex.corp.velderio.core.dialog

import events.LoginListener
import velnedex.corp.velderio.core.BasePresenter
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.login.LoginManager
import velnedex.corp.velderio.core.login.LoginSession

class InfoDialogPresenter constructor(
	context: ClientContext,
	private val mMessageId: String?,
	private val mTitle: String?,
	private val mDescription: String?,
	private val mUserBonusId: String?
) : BasePresenter<InfoDialogView>(context), LoginListener {
	override fun onViewAttached(view: InfoDialogView) {
		super.onViewAttached(view)
		// Runs only with a non-empty message id and known user info; a bonus already shown or not
		// found is left alone. The same userInfo is passed as both old and new value to the update
		// notice.
		if (!mMessageId.isNullOrEmpty()) mClientContext.userDataManager.userInfo?.let { userInfo ->
			userInfo.inbox.findBonus(mMessageId)?.takeIf { !it.isShown }?.also {
				it.setRead(true)
				mClientContext.userData.trackCta(mMessageId, "CTA_CLOSE", loginManager).start()
				mClientContext.userDataManager.notifyUserInfoUpdated(userInfo, userInfo)
			}
		}
		mClientContext.loginManager.addListener(this)
		showContent(view)
	}
	
	override fun onViewDetached(view: InfoDialogView) {
		super.onViewDetached(view)
		mClientContext.loginManager.removeListener(this)
	}
	
	override fun onLoginStarted(loginSession: LoginSession?, logoutType: LoginManager.LoginReason?, logoutReason: LoginManager.GatewayErrorCode?) {
		postViewAction { onViewReady(it) }
	}
	
	fun showContent(view: InfoDialogView) {
		view.setTitle(mTitle)
		view.setDescription(mDescription)
	}
	
	fun restoreView(view: InfoDialogView) {
		onViewReady(view)
	}
	
	fun resumeView(view: InfoDialogView) {
		onViewReady(view)
	}
	
	fun openUserBonus(view: InfoDialogView) {
		onViewReady(view)
		// mUserBonusId may be null here; it is passed on as is.
		mClientContext.navigation.openMegaBox(mClientContext, mUserBonusId)
	}
}
