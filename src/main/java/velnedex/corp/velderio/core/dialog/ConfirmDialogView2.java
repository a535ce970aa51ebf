/*
 * Navigable dialog contract with confirm and cancel callbacks for its two outcomes.
 */
package velnedex.corp.velderio.core.dialog;

import velnedex.corp.velderio.core.navigation.NavigationEntry;

public interface ConfirmDialogView2 extends NavigationEntry {
	
	void onConfirm();
	
	void onCancel();
}
