/*
 * Navigation entry that hands out a web dialog listener as its web settings.
 */
package velnedex.corp.velderio.core.web;

import velnedex.corp.velderio.core.navigation.NavigationEntry;

public interface WebSettingsProvider extends NavigationEntry {

    /**
     * @return {@link WebDialogPresenter.WebDialogListener}
     */
    WebDialogPresenter.WebDialogListener getWebSettings();
}
