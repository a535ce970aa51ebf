/*
 * View that shows four content strings: a title, two bodies and a link label.
 */
package velnedex.corp.velderio.core.login.workflow;

import velnedex.corp.velderio.core.navigation.NavigationEntry;

public interface TokenWorkflowView extends NavigationEntry {

    void showWorkflowContent(String tokenTitlePath, String body1Path, String body2Path, String linkLabelPath);
}
