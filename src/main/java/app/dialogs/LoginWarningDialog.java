/*
 * Authentication prompt dialog whose presenter is built from a login mode stored as an int
 * argument. A click on the accept button goes to the presenter's accept action, and every other
 * click goes to the base dialog's handling. The header view also gets this fragment as its click
 * listener.
 */
package app.dialogs;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import velnedex.corp.velderio.client.Ids;
import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.dialog.AuthDialogView;
import velnedex.corp.velderio.core.dialog.LoginOptionDialogPresenter;
import velnedex.corp.velderio.core.login.LoginManager.LoginMode;
import velnedex.corp.velderio.core.navigation.PageType;

public class LoginWarningDialog extends ButtonDialogFragment<LoginOptionDialogPresenter, AuthDialogView> implements AuthDialogView {

    @NonNull
    @Override
    public LoginOptionDialogPresenter createPresenter(ClientContext context) {
        return new LoginOptionDialogPresenter(context, getLoginOption());
    }

    @NonNull
    @Override
    public AuthDialogView getPresenterView() {
        return this;
    }

    public LoginMode getLoginOption() {
        // Stored as an enum ordinal, so reordering LoginMode changes what saved arguments mean.
        // A missing argument maps to the first constant; an out-of-range value throws
        // ArrayIndexOutOfBoundsException.
        return LoginMode.values()[getIntArgument("LOG_IN_OPTION", 0)];
    }

    @Override
    public void onViewClicked(View view) {
        // Only the accept button is handled here; cancel and every other view fall through to the
        // base class.
        if (view.getId() == Ids.accept_button) {
            presenter.onAcceptAction(getPresenterView());
        } else {
            super.onViewClicked(view);
        }
    }

    @Override
    public PageType getType() {
        return PageType.LOGIN_WARNING_POP_UP;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This runs after the base setup, so the header view must already exist when it is
        // reached.
        headerView.setOnClickListener(this);
    }
}
