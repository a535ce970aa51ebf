package velnedex.corp.velderio.core.login.workflow;

import velnedex.corp.velderio.core.bean.DepositLimitBean;
import velnedex.corp.velderio.core.navigation.NavigationEntry;

public interface DepositLimitView extends NavigationEntry {

    /**
     * Shows the limit's sum (currency symbol and amount) for its period.
     */
    void showLimitPeriod(String cmsPath, DepositLimitBean.LimitPeriod limitPeriod);
}
