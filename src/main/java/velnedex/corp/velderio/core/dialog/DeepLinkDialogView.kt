/*
 * Defines a dialog view that shows a deep link or bet code and reports cancel or a created short
 * link.
 */
package velnedex.corp.velderio.core.dialog

import app.dialog.DialogView

interface DeepLinkDialogView : DialogView {
	fun showDeepLink(deeplink: String, webDeepLink: String, listener: DeepLinkListener)
	fun showBetCode(betCode: String)
	
	interface DeepLinkListener {
		fun onCancel()
		fun onShortLinkCreated(shortLink: String)
	}
}
