/*
 * Tracks whether a web workflow has finished. If the view detaches before a subclass calls
 * setWorkflowFinalized(true), the login manager's onLoginStarted is called.
 */
package velnedex.corp.velderio.core.web

import velnedex.corp.velderio.core.ClientContext

abstract class WorkflowWebPresenter<V : WebPageView2>(context: ClientContext, portalPath: WebPage2) : WebPortalPresenter<V>(context, portalPath) {
    private var isWorkflowFinalized = false
    fun onViewDetached() {
        if (!isWorkflowFinalized) {
            mClientContext.loginManager.onLoginStarted()
        }
    }

    fun setWorkflowFinalized(isWorkflowFinalized: Boolean) {
        this.isWorkflowFinalized = isWorkflowFinalized
    }
}
