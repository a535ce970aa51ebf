/*
 * View contract for showing one system message item and toggling its visibility.
 */
package velnedex.corp.velderio.core.system_message;

import velnedex.corp.velderio.core.navigation.NavigableEntry;

public interface SystemMessageView extends NavigableEntry {

    void showMessage(SystemMessageItem message);
    void setMessageVisible(boolean visible);
}
