/*
 * Finalizes the address-update workflow and reports login events only when payload.action is
 * finalyze_workflow_kyc. Any other action, or a missing payload or action, only reaches the base
 * handler.
 */
package velnedex.corp.velderio.core.web

import com.fasterxml.jackson.databind.JsonNode
import velnedex.corp.velderio.core.ClientContext

class UpdateAddressPresenter(context: ClientContext) : WorkflowWebPresenter<WebPageView2>(context, WebPage2.UPDATE_ADDRESS) {
    override fun handleAppAction(view: WebPageView2, json: JsonNode) {
        val actionObject: JsonNode? = json.get("payload")
        if (actionObject != null) {
            val actionCode: JsonNode? = actionObject.get("action")
            if (actionCode != null) {
                if (actionCode.asText() == "finalyze_workflow_kyc") {
                    setWorkflowFinalized(true)
                    mClientContext.loginManager.reportEvents()
                }
            }
        }
        super.handleAppAction(view, json)
    }
}
