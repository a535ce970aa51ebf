/*
 * Supplies the shared web page fragment with a MarketingPrefPresenter, which is built from the
 * client context and drives a WebPageView2.
 */
package velnedex.corp.velderio.client.ui.fragment

import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.web.MarketingPrefPresenter
import velnedex.corp.velderio.core.web.WebPageView2

class WebViewFragment : WebFragment<MarketingPrefPresenter, WebPageView2>() {

    override fun createPresenter(context: ClientContext): MarketingPrefPresenter {
        return MarketingPrefPresenter(context)
    }
}
