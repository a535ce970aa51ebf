/*
 * Displays the virtuals history web page with the base fragment's header hidden.
 */
package app.calendar.ui

import android.os.Bundle
import android.view.View
import app.dialogs.AbstractWebFragment
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.navigation.PageType
import velnedex.corp.velderio.core.web.PortalWebPage
import velnedex.corp.velderio.core.web.WebPage
import velnedex.corp.velderio.core.web.WebPage2

class VirtualsHistoryFragment : AbstractWebFragment<PortalWebPage<WebPage>, WebPage>() {
    override fun getType(): PageType = PageType.NONE

    override fun createPresenter(context: ClientContext): PortalWebPage<WebPage> {
        // Auto-reload is switched on before the page is returned, so the base fragment receives it
        // already configured.
        val page = PortalWebPage<WebPage>(context, WebPage2.VIRTUALS_HISTORY)
        page.setAutoReload(true)
        return page
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Hidden only after super.onViewCreated has run the base setup.
        header.visibility = View.GONE
    }

    override fun getLayerType(): PageType.LayerType = PageType.LayerType.IGNORED

}
