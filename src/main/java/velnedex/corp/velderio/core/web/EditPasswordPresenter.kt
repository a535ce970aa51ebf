/*
 * Handles the edit-password web workflow. The password-changed page action marks the workflow
 * finalized, retags any pending session login error as a successful expired-password interception,
 * and restarts login. Every action still reaches the base handler. The presenter also controls
 * when the initial URL reloads and whether back navigation is enabled.
 */
package velnedex.corp.velderio.core.web

import com.fasterxml.jackson.databind.JsonNode
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.login.AuthorizationImpl
import velnedex.corp.velderio.core.login.LoginErrors

class EditPasswordPresenter(context: ClientContext) : WorkflowWebPresenter<WebPageView2>(context, WebPage2.EDIT_PASSWORD) {
    override fun handleAppAction(view: WebPageView2, json: JsonNode) {
        // A missing payload or action leaves the workflow unfinalized.
        val actionObject: JsonNode? = json.get("payload")
        if (actionObject != null) {
            val actionCode: JsonNode? = actionObject.get("action")
            if (actionCode != null) {
                if (actionCode.asText() == "finalyze_workflow_passwordchanged") {
                    setWorkflowFinalized(true)
                    val authorization: AuthorizationImpl.WorkflowData? = mClientContext.loginManager.getAuthorization()
                    if (authorization != null) {
                        val sessionError: LoginErrors.SessionLoginException? = authorization.error
                        if (sessionError != null) {
                            sessionError.setErrorType(LoginErrors.LoginErrorType.PASSWORD_EXPIRED_INTERCEPTOR_SUCCESS)
                        }
                    }
                    // Because the flag is set first, the detach handler in WorkflowWebPresenter
                    // will not call onLoginStarted a second time.
                    mClientContext.loginManager.onLoginStarted()
                }
            }
        }
        super.handleAppAction(view, json)
    }

    fun dismissAllViews() {
        postViewLockedAction({ view -> view?.clearHistory() })
    }

    override fun loadInitialUrlIfNeeded(view: WebPageView2) {
        // With autoReload off, existing history is kept instead of reloading the first page.
        if (!autoReload && hasHistory()) {
            return
        }
        loadInitialUrl(view)
    }

    override fun handlePageShow(json: JsonNode?) {
        super.handlePageShow(json)
        val titleType: JsonNode? = json?.get("payload")?.get("titleType")
        postViewAction({ view ->
            view?.setBackEnabled(titleType != null && "logo" == titleType.asText())
        })
    }
}
