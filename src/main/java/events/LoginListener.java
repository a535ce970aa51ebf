package events;

import velnedex.corp.velderio.core.login.LoginErrors;
import velnedex.corp.velderio.core.login.LoginManager;
import velnedex.corp.velderio.core.login.LoginSession;
import velnedex.corp.velderio.core.login.base.LoginFormState;

/**
 * Login listener with no-op callbacks, for a class that already has a superclass and reacts to
 * only some of the login events.
 */
public interface LoginListener extends LoginManager.LoginListener {

    @Override
    default void onLoginSuccess(LoginManager.LoginMode aLoginMode, LoginSession aLoginSession) {
    }

    @Override
    default void onLoginError(LoginManager.LoginMode aLoginMode, LoginFormState aLoginFormInputData,
                              LoginErrors.LoginErrorType aLoginErrorType, Exception aException) {
    }

    @Override
    default void onAuthError(LoginErrors.LoginErrorType aLoginErrorType) {
    }

    @Override
    default void onLoginCancelled() {
    }

    @Override
    default void onLoginStarted(LoginSession aLoginSession, LoginManager.LoginReason aLoginReason,
                                LoginManager.GatewayErrorCode aGatewayErrorCode) {
    }
}
