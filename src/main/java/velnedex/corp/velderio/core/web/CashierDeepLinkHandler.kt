package velnedex.corp.velderio.core.web

import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.WebScreen2
import velnedex.corp.velderio.core.navigation.DeepLink
import java.net.URI

class CashierDeepLinkHandler(context: ClientContext) : WebPagePresenter<WebView2>(context) {
    override fun handleUriNavigation(view: WebView2, deepLinkUri: URI?): Boolean {
        // A cashier deep link closes this page and refreshes the deposit-funds screen if it is
        // open; the base handling still runs and gives the result.
        if (DeepLink.CASHIER.mValue.equals(deepLinkUri?.host, ignoreCase = true)) {
            view.close()
            val page: WebScreen2? = view.getNavigation().getScreen(WebPage2.DEPOSIT_FUNDS)
            page?.refresh()
        }
        return super.handleUriNavigation(view, deepLinkUri)
    }
}
