/*
 * Navigable dialog that a presenter fills with a title and description, and whose submit control
 * it enables or disables.
 */
package velnedex.corp.velderio.core.dialog;

import velnedex.corp.velderio.core.navigation.NavigationEntry;

public interface ContentDialogView extends NavigationEntry {

	void setTitle(String title);

	void setDescription(String description);

	void setSubmitEnabled(boolean isEnabled);
}
