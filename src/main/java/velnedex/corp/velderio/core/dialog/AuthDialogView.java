/*
 * View contract for a navigable dialog. Its presenter sets the title, message and the two button
 * labels (secondary first, then primary), toggles button visibility and accept state, and controls
 * whether it can be cancelled or closed.
 */
package velnedex.corp.velderio.core.dialog;

import velnedex.corp.velderio.core.navigation.NavigationEntry;

public interface AuthDialogView extends NavigationEntry {

	void setCancelable(boolean cancelable);

	void setAcceptEnabled(boolean isEnabled);
	
	void setButtons(String secondaryButton, String primaryButton);
	
	void setDialogTitle(String title);
	
	void setButtonsVisible(boolean isFirstButtonVisible, boolean isSecondButtonVisible);

	void setCloseable(boolean isCloseable);

	void setMessage(CharSequence content);
}
