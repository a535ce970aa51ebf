/*
 * Intercepts cashier deep links whose host matches the cashier value, ignoring case: it closes the
 * current page and reloads the deposit-funds page if one exists. The base handler still decides
 * the result.
 */
package velnedex.corp.velderio.core.web

import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.navigation.DeepLink
import java.net.URI

class CashierDeepLinkHandler(context: ClientContext) : WebPagePresenter<WebView2>(context) {
    override fun handleUriNavigation(view: WebView2, deepLinkUri: URI?): Boolean {
        if (DeepLink.CASHIER.mValue.equals(deepLinkUri?.host, ignoreCase = true)) {
            view.getNavigation().closePage(view)
            val page: WebPage? = view.getNavigation().getWebPage(WebPage2.DEPOSIT_FUNDS)
            page?.reloadPage()
        }
        return super.handleUriNavigation(view, deepLinkUri)
    }
}
