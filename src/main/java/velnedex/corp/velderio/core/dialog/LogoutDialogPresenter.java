/*
 * Reuses the login-option presenter's listener, label and accept handling, but shows a logout
 * dialog. The placeholder goes into the message instead of the title, and both buttons get logout
 * texts. The secondary and tertiary actions skip the base handlers and call onViewReady before
 * notifying.
 */
package velnedex.corp.velderio.core.dialog;

import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.UiStringKey;
import velnedex.corp.velderio.core.data.user.LoginOptionManager;
import velnedex.corp.velderio.core.login.LoginManager;

public class LogoutDialogPresenter extends LoginOptionDialogPresenter{
    public LogoutDialogPresenter(ClientContext aClientContext, LoginManager.LoginMode aLoginOption) {
        super(aClientContext, aLoginOption);
    }

    @Override
    public void bindContent(AuthDialogView aView) {
        String title = mProvider.getEnumText(UiStringKey.LOGOUT_DIALOG_TITLE);
        String message = mProvider.getEnumText(UiStringKey.LOGOUT_DIALOG_DESCRIPTION).replace(OPTION_KEY, mLogInOption);
        aView.setDialogTitle(title);
        aView.setMessage(message);
        // setButtons takes the decline label as the secondary button first and the accept label as
        // the primary button second.
        aView.setButtons(mProvider.getEnumText(UiStringKey.LOGOUT_DIALOG_DECLINE_BUTTON_TEXT), mProvider.getEnumText(UiStringKey.LOGOUT_DIALOG_ACCEPT_BUTTON_TEXT));
    }

    @Override
    public void onSecondaryAction(AuthDialogView aView) {
        onViewReady(aView);
        LoginOptionManager.getInstance().notifyLoginOptions(null);
    }

    @Override
    public void onTertiaryAction(AuthDialogView aView) {
        onViewReady(aView);
        // Opens the login-option screen for the mode given at construction.
        mClientContext.getNavigation().openLoginOption(mLoginOptionValue);
    }
}
