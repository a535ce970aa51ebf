/*
 * Hosts the edit-password web page for an EditPasswordPresenter and shows back and close header
 * buttons. Every back press is consumed by returning true and handed to the presenter, with the
 * call chosen by canGoBack().
 */
package velnedex.corp.velderio.client.ui.fragment

import app.tabs.HeaderView
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.web.EditPasswordPresenter
import velnedex.corp.velderio.core.web.WebPageView2

class EditPasswordFragment : WebFragment<EditPasswordPresenter, WebPageView2>() {
    override fun onBackRequested(): Boolean {
        if (canGoBack()) {
            presenter.dismissAllViews()
        } else {
            presenter.onViewReady(presenterView)
        }
        return true
    }

    fun shouldHideHeader() = false

    override fun headerButtons(): List<HeaderView.HeaderAction> =
        arrayListOf(HeaderView.HeaderAction.BACK, HeaderView.HeaderAction.CLOSE)
    override fun createPresenter(context: ClientContext): EditPasswordPresenter = EditPasswordPresenter(context)
}
