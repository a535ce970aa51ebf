/*
 * Forwards a created short link to BetCodeSharePresenter.onShortLinkReady and ignores cancel.
 */
package velnedex.corp.velderio.core.dialog

class DeepLinkShareListener(private val match: BetCodeSharePresenter) : DeepLinkDialogView.DeepLinkListener {
	override fun onShortLinkCreated(shortLink: String) {
		match.onShortLinkReady(shortLink)
	}
	
	override fun onCancel() {
	}
}
