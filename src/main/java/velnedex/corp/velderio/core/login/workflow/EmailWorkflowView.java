package velnedex.corp.velderio.core.login.workflow;

import velnedex.corp.velderio.core.navigation.NavigationEntry;

/**
 * The e-mail step of a login workflow; it remembers whether the user stays logged in when it
 * goes away.
 */
public interface EmailWorkflowView extends NavigationEntry {

    void setStayLoggedIn(boolean value);
}
