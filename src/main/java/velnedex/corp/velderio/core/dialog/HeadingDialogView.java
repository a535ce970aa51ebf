/*
 * Dialog contract on NavigableEntry that takes a heading and shows a message text.
 */
package velnedex.corp.velderio.core.dialog;

import velnedex.corp.velderio.core.navigation.NavigableEntry;

public interface HeadingDialogView extends NavigableEntry {
    void showMessage(String content);
    void setHeading(String heading);
}
