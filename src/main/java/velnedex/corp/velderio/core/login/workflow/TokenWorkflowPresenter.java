/*
 * Shows a token-based workflow step after login. The constructor reads the token and the
 * "workflow_data" JSON from the view's arguments. onViewBound builds four brand-prefixed strings
 * from that data for the view. submitToken validates the stored token asynchronously and, on a
 * result, posts isVisible2 to the view and reports login events. onTokenSubmitted reports events,
 * finishes the navigation flow and calls isVisible2 directly.
 */
package velnedex.corp.velderio.core.login.workflow;

import com.google.gson.Gson;

import velnedex.corp.velderio.core.BasePresenter;
import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.StringUtils;
import velnedex.corp.velderio.core.bean.DepositLimitBean;
import velnedex.corp.velderio.core.tasks.AsyncTask;

public class TokenWorkflowPresenter extends BasePresenter<TokenWorkflowView> {

    public static final String WORKFLOW_DATA = "workflow_data";
    public static final String WORKFLOW_TOKEN = "workflow_token";

    /**
     * Null when the workflow data argument is missing or empty.
     */
    public DepositLimitBean workflowData;
    public String token;

    public TokenWorkflowPresenter(ClientContext context, TokenWorkflowView view) {
        super(context);
        String data = view.getStringArgument(WORKFLOW_DATA);
        token = view.getStringArgument(WORKFLOW_TOKEN);
        if (!StringUtils.isEmpty(data)) {
            workflowData = new Gson().fromJson(data, DepositLimitBean.class);
        }
    }


    /**
     * onResult runs the same way for a true or false validation result.
     */
    public void submitToken(TokenWorkflowView view) {
        mClientContext.getUserData()
                .validateToken(token, null)
                .setListener(new AsyncTask.TaskListener<Boolean>() {
                    @Override
                    public void onResult(AsyncTask.TaskStatus status, Boolean aBoolean) {
                        view.post2(view::isVisible2);
                        mClientContext.getLoginManager().reportEvents();
                    }

                    @Override
                    public void onError(AsyncTask.TaskStatus status, Exception e) {

                    }
                })
                .execute();
    }

    public void onTokenSubmitted(TokenWorkflowView view) {
        // Events are reported before the flow is finished and the view is touched.
        mClientContext.getLoginManager().reportEvents();
        mClientContext.getNavigation().finishFlow();
        view.isVisible2();
    }

    @Override
    public void onViewBound(TokenWorkflowView view) {
        super.onViewBound(view);
        String brandConfig = mClientContext.getAppConfigManager().getBrandConfig();
        // Arguments map in order: path to tokenTitlePath, heading to body1Path, body to body2Path
        // and link URL to linkLabelPath, each prefixed with the brand config.
        view.showWorkflowContent(brandConfig + workflowData.getPath(),
            brandConfig + workflowData.getContent().getHeading(),
            brandConfig + workflowData.getContent().getBody(),
            brandConfig + workflowData.getContent().getLinkUrl());
    }

}
