/*
 * Supplies the shared web page fragment with an UpdateAddressPresenter, which is built from the
 * client context and drives a WebPageView2.
 */
package velnedex.corp.velderio.client.ui.fragment

import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.web.UpdateAddressPresenter
import velnedex.corp.velderio.core.web.WebPageView2

class AltWebViewFragment : WebFragment<UpdateAddressPresenter, WebPageView2>() {
    override fun createPresenter(context: ClientContext): UpdateAddressPresenter {
        return UpdateAddressPresenter(context)
    }
}
