/*
 * Presents a warning dialog about a login option such as auto-login or fingerprint. The
 * constructor resolves the option label once from the mode. Binding registers a login listener and
 * fills in the title, with the label in place of the {login_option} placeholder, and the
 * description. Accept and the tertiary action report null to LoginOptionManager, while the
 * secondary action reports the chosen mode. A login started because the session expired re-runs
 * onViewReady on the view, and unbinding removes the listener added at bind time.
 */
package velnedex.corp.velderio.core.dialog;

import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.TextProvider;
import velnedex.corp.velderio.core.UiStringKey;
import velnedex.corp.velderio.core.data.user.LoginOptionManager;
import velnedex.corp.velderio.core.login.LoginManager;
import velnedex.corp.velderio.core.login.LoginSession;

public class LoginOptionDialogPresenter extends TextDialogPresenter<AuthDialogView> {
    final TextProvider mProvider;
    final LoginManager.LoginMode mLoginOptionValue;
    final String OPTION_KEY = "{login_option}";
    final String mLogInOption;

    public LoginOptionDialogPresenter(ClientContext aClientContext, LoginManager.LoginMode aLoginOption) {
        super(aClientContext, "", "");
        // getLoginOptionLabel reads mProvider, so this assignment must come before the label
        // lookup below.
        mProvider = mClientContext.getTextProvider();
        mLoginOptionValue = aLoginOption;
        mLogInOption = getLoginOptionLabel(mLoginOptionValue);
    }

    /**
     * Any mode other than AUTOLOGIN or FINGERPRINT gives an empty label, so the placeholder is
     * replaced with nothing. A null mode throws NullPointerException in the switch.
     */
    public final String getLoginOptionLabel(LoginManager.LoginMode aLoginMode) {
        switch (aLoginMode) {
            case AUTOLOGIN:
                return mProvider.getEnumText(UiStringKey.LOG_OUT_AUTO_LOGIN);
            case FINGERPRINT:
                return mProvider.getEnumText(UiStringKey.LOG_OUT_FINGERPRINT);
            default:
                return "";
        }
    }

    /**
     * Runs as a field initializer after super returns. One instance per presenter lets the add at
     * bind time and the remove at unbind time refer to the same listener.
     */
    private final LoginManager.LoginListener mAuthorizationListener = new LoginManager.LoginListenerAdapter() {
        @Override
        public void onLoginStarted(LoginSession aSession, LoginManager.LoginReason aReason, LoginManager.GatewayErrorCode aErrorCode) {
            // Only session-expiry logins trigger the rebuild; other reasons are ignored.
            if (aReason == LoginManager.LoginReason.SESSION_EXPIRATION) {
                postViewAction(this::reloadView);
            }
        }

        public final void reloadView(AuthDialogView aView) {
            onViewReady(aView);
        }
    };

    @Override
    public void onViewUnbound(AuthDialogView aView) {
        super.onViewUnbound(aView);
        mClientContext.getLoginManager().removeListener(mAuthorizationListener);
    }

    @Override
    public void bindContent(AuthDialogView aView) {
        // String.replace substitutes every occurrence of the placeholder, not just the first.
        String title = mProvider.getEnumText(UiStringKey.LOGIN_WARNING_DIALOG_TITLE).replace(OPTION_KEY, mLogInOption);
        String message = mProvider.getEnumText(UiStringKey.LOGIN_WARNING_DIALOG_DESCRIPTION);
        aView.setDialogTitle(title);
        aView.setMessage(message);
    }

    @Override
    public void onAcceptAction(AuthDialogView aView) {
        super.onAcceptAction(aView);
        LoginOptionManager.getInstance().notifyLoginOptions(null);
    }

    @Override
    public void onSecondaryAction(AuthDialogView aView) {
        super.onSecondaryAction(aView);
        // Only this action reports the current mode; accept and tertiary both report null.
        LoginOptionManager.getInstance().notifyLoginOptions(mLoginOptionValue);
    }

    @Override
    public void onTertiaryAction(AuthDialogView aView) {
        super.onTertiaryAction(aView);
        LoginOptionManager.getInstance().notifyLoginOptions(null);
    }

    @Override
    public void onViewBound(AuthDialogView aView) {
        super.onViewBound(aView);

        // The listener is added before the content is bound. onViewUnbound removes it, so bind and
        // unbind must come in pairs or the listener stays registered.
        mClientContext.getLoginManager().addListener(mAuthorizationListener);
        bindContent(aView);
    }
}
