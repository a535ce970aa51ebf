/*
 * Drives the login form. submitLoginState passes the form state to the LoginManager. The presenter
 * listens for login results only while a view is bound: the listener is added in onViewBound and
 * removed in onViewUnbound. Success calls isVisible2 on the form, and an error either sets the
 * upgrade flag or updates captcha, error text and the login control.
 */
package velnedex.corp.velderio.core.login.workflow;

import app.analytics.AnalyticsEventHub;

import velnedex.corp.velderio.core.BasePresenter;
import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.PhaseTimer;
import velnedex.corp.velderio.core.login.LoginErrors;
import velnedex.corp.velderio.core.login.LoginManager;
import velnedex.corp.velderio.core.login.LoginSession;
import velnedex.corp.velderio.core.login.base.LoginFormState;
import velnedex.corp.velderio.core.web.WebPage2;

public class LoginWorkflowPresenter extends BasePresenter<LoginFormView> {

    /**
     * Becomes true only when a login error of type UPGRADE_ACCOUNT_INTERCEPTOR arrives, and is
     * never reset here.
     */
    private boolean isLsmLoggedIn;

    public LoginWorkflowPresenter(ClientContext context) {
        super(context);
    }

    public boolean isLsmLoggedIn() {
        return isLsmLoggedIn;
    }

    public void closeForm(LoginFormView loginForm) {
        loginForm.isVisible2();
    }

    public void onForgotPasswordClicked(LoginFormView loginForm) {
        loginForm.getNavigation().openWebPage(WebPage2.FORGOT_PASSWORD);
    }

    /**
     * The login control is set before the request, and the error handler later sets it to false.
     */
    public void submitLoginState(LoginFormView view, LoginFormState loginState) {
        view.setLoginEnabled(true);
        mClientContext.getLoginManager().onLoginRequested(loginState);
    }

    /**
     * Active only while a view is bound. Form updates go through postViewLockedAction.
     */
    private final LoginManager.LoginListener mAuthListener = new LoginManager.LoginListenerAdapter() {

        @Override
        public void onLoginSuccess(LoginManager.LoginMode data, LoginSession sessionData) {
            super.onLoginSuccess(data, sessionData);
            postViewLockedAction(LoginFormView::isVisible2);
        }

        @Override
        public void onLoginError(LoginManager.LoginMode data, final LoginFormState state, LoginErrors.LoginErrorType errorType, Exception loginError) {
            postViewLockedAction(loginForm -> handleLoginError(errorType, loginError, loginForm));
        }

        private void handleLoginError(LoginErrors.LoginErrorType errorType, Exception loginError, LoginFormView loginForm) {
            // The upgrade interceptor case skips error display and captcha handling entirely.
            if (errorType == LoginErrors.LoginErrorType.UPGRADE_ACCOUNT_INTERCEPTOR) {
                isLsmLoggedIn = true;
                loginForm.isVisible2();
                return;
            }

            // The captcha decision reads the exception's own errorType, not the errorType
            // argument, so it needs a LoginException carrying LOGIN_CAPTCHA_REQUIRED.
            boolean captchaRequired = loginError instanceof LoginErrors.LoginException &&
                    ((LoginErrors.LoginException) loginError).errorType == LoginErrors.LoginErrorType.LOGIN_CAPTCHA_REQUIRED;
            loginForm.setCaptchaVisible(captchaRequired);
            loginForm.showLoginError(errorType, loginError);
            loginForm.setLoginEnabled(false);
        }
    };

    @Override
    public void onViewBound(LoginFormView view) {
        super.onViewBound(view);
        // Order on bind: start the HANDLE phase, register for login results, then bind analytics
        // to the same LoginManager.
        getLoginManager().startPhase(PhaseTimer.Phase.HANDLE);
        mClientContext.getLoginManager().addListener(mAuthListener);
        AnalyticsEventHub.IMPL.bindLoginManager(getLoginManager());
    }

    @Override
    public void onViewUnbound(LoginFormView view) {
        super.onViewUnbound(view);
        // Pairs with the registration in onViewBound, so no form updates are posted after unbind.
        mClientContext.getLoginManager().removeListener(mAuthListener);
    }
}
