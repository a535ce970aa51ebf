/*
 * Navigable dialog with no methods beyond NavigationEntry; SimpleDialogPresenter drives it.
 */
package velnedex.corp.velderio.core.dialog;

import velnedex.corp.velderio.core.navigation.NavigationEntry;

public interface SimpleDialogView extends NavigationEntry {
}
