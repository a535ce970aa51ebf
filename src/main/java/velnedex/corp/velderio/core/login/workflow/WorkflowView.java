/*
 * Navigation entry used by CheckWorkflowPresenter that can toggle a loading state.
 */
package velnedex.corp.velderio.core.login.workflow;

import velnedex.corp.velderio.core.navigation.NavigationEntry;

public interface WorkflowView extends NavigationEntry {

    void setLoading(boolean isLoading);
}
