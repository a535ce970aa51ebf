/*
 * Reacts to the workflow check result: it reports login events when a workflow response exists,
 * otherwise it tells the LoginManager that login has started.
 */
package velnedex.corp.velderio.core.login.workflow;

import velnedex.corp.velderio.core.BasePresenter;
import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.login.LoginManager;

public class CheckWorkflowPresenter extends BasePresenter<WorkflowView> {

    public CheckWorkflowPresenter(ClientContext context) {
        super(context);
    }

    public void onCheckResult(boolean hasWorkflowResponse) {
        LoginManager loginManager = mClientContext.getLoginManager();
        if (hasWorkflowResponse) {
            loginManager.reportEvents();
        } else {
            loginManager.onLoginStarted();
        }
    }
}
