package velnedex.corp.velderio.core.web

import b8.m_2
import velnedex.corp.velderio.core.ClientContext

class MarketingPrefPresenter(context: ClientContext) : WorkflowWebPresenter<WebPageView2>(context, WebPage2.MARKETING_PREF) {
    override fun handleAppAction(view: WebPageView2, json: m_2) {
        // Any app action finalizes the workflow, so a later detach does not restart login.
        setWorkflowFinalized(true)
        mClientContext.loginManager.reportEvents()
        super.handleAppAction(view, json)
    }
}
