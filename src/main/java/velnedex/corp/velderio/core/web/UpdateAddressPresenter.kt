package velnedex.corp.velderio.core.web

import b8.m_2
import velnedex.corp.velderio.core.ClientContext

class UpdateAddressPresenter(context: ClientContext) : WorkflowWebPresenter<WebPageView2>(context, WebPage2.UPDATE_ADDRESS) {
    override fun handleAppAction(view: WebPageView2, json: m_2) {
        // Only a payload action of "finalyze_workflow_kyc" finalizes and reports events; a missing
        // payload or action just falls through. The base handling always runs.
        val actionObject: m_2? = json.get("payload")
        if (actionObject != null) {
            val actionCode: m_2? = actionObject.get("action")
            if (actionCode != null) {
                if (actionCode.y() == "finalyze_workflow_kyc") {
                    setWorkflowFinalized(true)
                    mClientContext.loginManager.reportEvents()
                }
            }
        }
        super.handleAppAction(view, json)
    }
}
