package velnedex.corp.velderio.core.login.workflow;

import velnedex.corp.velderio.core.navigation.NavigationEntry;

public interface HighDepositLimitView extends NavigationEntry {

    /**
     * Shows the limit of the workflow's period and the monthly, weekly and daily limits.
     */
    void showLimits(String period, String month, String week, String day);
}
