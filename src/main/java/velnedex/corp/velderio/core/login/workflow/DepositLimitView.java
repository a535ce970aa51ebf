package velnedex.corp.velderio.core.login.workflow;

import velnedex.corp.velderio.core.bean.DepositLimitBean;
import velnedex.corp.velderio.core.navigation.NavigationEntry;

public interface DepositLimitView extends NavigationEntry {

    /**
     * Shows the limit period with copy taken from the given CMS path.
     */
    void showLimitPeriod(String cmsPath, DepositLimitBean.LimitPeriod limitPeriod);
}
