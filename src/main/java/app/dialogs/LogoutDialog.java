/*
 * Logout confirmation that reuses LoginWarningDialog's argument handling, click routing and header
 * listener. It swaps in LogoutDialogPresenter, built from the same login option, and restyles the
 * cancel and confirm buttons with logout-specific backgrounds and text colours.
 */
package app.dialogs;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import resources.ResourceUtils;

import velnedex.corp.velderio.client.Colors;
import velnedex.corp.velderio.client.Drawables;
import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.dialog.AuthDialogView;
import velnedex.corp.velderio.core.dialog.LogoutDialogPresenter;
import velnedex.corp.velderio.core.navigation.PageType;

public class LogoutDialog extends LoginWarningDialog {

    @NonNull
    @Override
    public AuthDialogView getPresenterView() {
        return this;
    }

    @NonNull
    @Override
    public LogoutDialogPresenter createPresenter(ClientContext context) {
        return new LogoutDialogPresenter(context, getLoginOption());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The base setup runs first so the buttons exist before they are restyled; this also
        // registers the header click listener.
        super.onViewCreated(view, savedInstanceState);
        cancelButton.setBackgroundResource(Drawables.logout_cancel_background);
        cancelButton.setTextColor(ResourceUtils.getColor(getContext(), Colors.logout_cancel_text));
        confirmButton.setBackgroundResource(Drawables.logout_confirm_background);
        confirmButton.setTextColor(ResourceUtils.getColor(getContext(), Colors.logout_confirm_text));
    }

    @Override
    public PageType getType() {
        return PageType.LOG_OUT_POP_UP;
    }

}
