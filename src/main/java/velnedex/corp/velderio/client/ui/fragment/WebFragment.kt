/*
 * Base for web pages that always consume back, clearing web history when canGoBack() is true,
 * detach the presenter in onStop, report PageType.KYC_PORTAL and show only a back header button.
 */
package velnedex.corp.velderio.client.ui.fragment

import velnedex.corp.velderio.core.navigation.PageType
import velnedex.corp.velderio.core.web.NavigableView
import velnedex.corp.velderio.core.web.WorkflowWebPresenter
import velnedex.corp.velderio.core.web.WebPageView2
import app.dialogs.WebScreen
import app.tabs.HeaderView

abstract class WebFragment<P : WorkflowWebPresenter<V>, V : WebPageView2> : WebScreen<P, V>(), NavigableView,
    WebPageView2 {
    override fun onBackRequested(): Boolean {
        if (canGoBack()) {
            clearHistory()
        }
        return true
    }

    fun hasOnlyToolbar(): Boolean {
        return false
    }

    override fun onStop() {
        super.onStop()
        // The !! throws NullPointerException if no presenter exists at stop time.
        presenter!!.onViewDetached()
    }

    override fun getType(): PageType {
        return PageType.KYC_PORTAL
    }

    override fun headerButtons(): List<HeaderView.HeaderAction> {
        return listOf(HeaderView.HeaderAction.BACK)
    }
}
