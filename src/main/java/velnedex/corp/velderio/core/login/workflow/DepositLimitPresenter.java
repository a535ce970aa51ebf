/*
 * Shows a deposit limit workflow step during login. The constructor parses the "workflow_data"
 * JSON argument into a DepositLimitBean, and onViewBound passes its path and limit period to the
 * view. Choosing deposit limits queues an OpenPageAction for the deposit limits portal page as the
 * post-login step, then reports events to the LoginManager. The two link actions open fixed
 * external pages through the bound view.
 */
package velnedex.corp.velderio.core.login.workflow;

import com.google.gson.Gson;

import velnedex.corp.velderio.core.BasePresenter;
import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.StringUtils;
import velnedex.corp.velderio.core.bean.DepositLimitBean;
import velnedex.corp.velderio.core.login.LoginManager;
import velnedex.corp.velderio.core.login.base.post_login.OpenPageAction;
import velnedex.corp.velderio.core.login.base.post_login.PageRequest;
import velnedex.corp.velderio.core.navigation.PageType;
import velnedex.corp.velderio.core.web.WebPage2;

import java.util.HashMap;
import java.util.Map;

public class DepositLimitPresenter extends BasePresenter<DepositLimitView> {

    public static final String WORKFLOW_DATA = "workflow_data";
    public static final String MESSAGE_BODY_1_LINK = "https://cruksregister.nl/";
    public static final String MESSAGE_BODY_2_LINK = "https://www.loketkansspel.nl/";

    /**
     * Stays null when the view argument is missing or empty, and onViewBound reads it without a
     * check.
     */
    public DepositLimitBean workflowData;

    public DepositLimitPresenter(ClientContext context, DepositLimitView view) {
        super(context);
        String data = view.getStringArgument(WORKFLOW_DATA);
        if (!StringUtils.isEmpty(data)) {
            workflowData = new Gson().fromJson(data, DepositLimitBean.class);
        }
    }

    /**
     * The portal page is picked by the "path" parameter, which OpenPageAction passes to
     * WebPage2.fromPath. The step is set before reportEvents is called.
     */
    public void onDepositLimitsClicked() {
        Map<String, String> params = new HashMap<>();
        params.put("path", WebPage2.DEPOSIT_LIMITS.name());

        LoginManager loginManager = mClientContext.getLoginManager();
        loginManager.setPostLoginStep(new OpenPageAction(mClientContext, mClientContext.getNavigation(),new PageRequest(PageType.PORTAL_BROWSER, params)));
        loginManager.reportEvents();
    }

    public void openCruksRegister() {
        // Runs through postViewLockedAction, so the URL opens with the bound view's navigation.
        postViewLockedAction(view -> view.getNavigation().openUrl(MESSAGE_BODY_1_LINK));
    }

    public void openLoketKansspel() {
        postViewLockedAction(view -> view.getNavigation().openUrl(MESSAGE_BODY_2_LINK));
    }

    @Override
    public void onViewBound(DepositLimitView view) {
        super.onViewBound(view);
        String brandConfig = mClientContext.getAppConfigManager().getBrandConfig();
        // The limit's sum: the currency symbol and the workflow's amount joined with no separator.
        view.showLimitPeriod(brandConfig + workflowData.getPath(), workflowData.getLimitPeriod());
    }

}
