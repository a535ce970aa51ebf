/*
 * Describes a bet confirmation dialog. It shows errors, a loading state, success and a hint, it
 * returns the typed input text, and it compares two texts through textsMatch.
 */
package velnedex.corp.velderio.core.betting.view;

import velnedex.corp.velderio.core.dialog.AuthDialogView;

public interface BetConfirmView extends AuthDialogView {

    void showError(String error);

    void setLoading(boolean loading);

    void setEnabled(boolean enabled);

    void showSuccess();

    String getInputText();

    void setHint(String hint);

    boolean textsMatch(CharSequence charSequence1, CharSequence charSequence2);
}
