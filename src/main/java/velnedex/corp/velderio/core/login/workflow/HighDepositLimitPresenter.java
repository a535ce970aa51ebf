/*
 * Shows the deposit limits a login step received as JSON and continues the pending login. The
 * constructor parses the view's WORKFLOW_DATA argument into workflowData, and onViewBound passes
 * those limits to the view. The two click handlers both call reportEvents; onConfirmClicked first
 * sets a post-login step.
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

/**
 * The existing high deposit limit step of the login: shows the user's limits. Either button
 * continues the pending login; confirm also opens the deposit limits page once it completes.
 */
public class HighDepositLimitPresenter extends BasePresenter<HighDepositLimitView> {

    /**
     * Parsed from the view's WORKFLOW_DATA argument; stays null when that argument is empty.
     */
    public DepositLimitBean workflowData;

    public HighDepositLimitPresenter(ClientContext context, HighDepositLimitView view) {
        super(context);
        String data = view.getStringArgument(DepositLimitPresenter.WORKFLOW_DATA);
        if (!StringUtils.isEmpty(data)) {
            workflowData = new Gson().fromJson(data, DepositLimitBean.class);
        }
    }

    public void onConfirmClicked(HighDepositLimitView view) {
        Map<String, String> params = new HashMap<>();
        // The portal browser page gets the deposit limits page's enum name under the "path" key.
        params.put("path", WebPage2.DEPOSIT_LIMITS.name());

        LoginManager loginManager = mClientContext.getLoginManager();
        // Set before reportEvents, which continues the login, so the step is in place when the
        // login completes.
        loginManager.setPostLoginStep(new OpenPageAction(mClientContext, mClientContext.getNavigation(), new PageRequest(PageType.PORTAL_BROWSER, params)));
        loginManager.reportEvents();
        view.isVisible2();
    }

    public void onLaterClicked(HighDepositLimitView view) {
        mClientContext.getLoginManager().reportEvents();
        view.isVisible2();
    }

    @Override
    public void onViewBound(HighDepositLimitView view) {
        super.onViewBound(view);
        // The first value is the limit of the workflow's period, so it repeats one of the three
        // that follow.
        view.showLimits(getPeriodLimit(), workflowData.getMonthlyLimit(), workflowData.getWeeklyLimit(), workflowData.getDailyLimit());
    }

    /**
     * The limit of the workflow's period; empty when the period is unknown.
     */
    public final String getPeriodLimit() {
        if (workflowData.getLimitPeriod() == null) {
            return "";
        }
        // A DAILY period returns the daily limit, WEEKLY the weekly one, and any other period
        // falls to the monthly limit.
        switch (workflowData.getLimitPeriod()) {
            case DAILY:
                return workflowData.getDailyLimit();
            case WEEKLY:
                return workflowData.getWeeklyLimit();
            default:
                return workflowData.getMonthlyLimit();
        }
    }
}
