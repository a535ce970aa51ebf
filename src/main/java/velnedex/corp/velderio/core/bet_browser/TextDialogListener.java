/*
 * Auth dialog view that also receives the text the user enters.
 */
package velnedex.corp.velderio.core.bet_browser;

import velnedex.corp.velderio.core.dialog.AuthDialogView;

public interface TextDialogListener extends AuthDialogView {
    void onTextEntered(String text);
}
