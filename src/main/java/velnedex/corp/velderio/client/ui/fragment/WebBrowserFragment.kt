/*
 * Browser screen that pairs a CashierDeepLinkHandler presenter with a JsBrowser view, each created
 * through the base fragment's hooks.
 */
package velnedex.corp.velderio.client.ui.fragment

import velnedex.corp.velderio.client.ui.view.Browser
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.web.CashierDeepLinkHandler
import velnedex.corp.velderio.core.web.WebView2

import app.dialogs.BrowserFragment
import app.ui.JsBrowser

class WebBrowserFragment : BrowserFragment<CashierDeepLinkHandler, WebView2, Browser>() {

    override fun getPresenterView() = this

    override fun createPresenter(context: ClientContext): CashierDeepLinkHandler {
        return CashierDeepLinkHandler(context)
    }

    override fun createBrowser(): Browser {
        // The browser is built from the fragment's current context.
        return JsBrowser(context)
    }
}
