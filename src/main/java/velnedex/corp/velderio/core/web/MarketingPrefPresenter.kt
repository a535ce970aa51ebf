/*
 * Finalizes the marketing-preferences workflow and reports login events on every page action,
 * whatever its payload, before passing the action on to the base handler.
 */
package velnedex.corp.velderio.core.web

import com.fasterxml.jackson.databind.JsonNode
import velnedex.corp.velderio.core.ClientContext

class MarketingPrefPresenter(context: ClientContext) : WorkflowWebPresenter<WebPageView2>(context, WebPage2.MARKETING_PREF) {
    override fun handleAppAction(view: WebPageView2, json: JsonNode) {
        setWorkflowFinalized(true)
        mClientContext.loginManager.reportEvents()
        super.handleAppAction(view, json)
    }
}
