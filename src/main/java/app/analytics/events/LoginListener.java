/*
 * Extends LoginManager.LoginListener with login and registration callbacks: credential and
 * registration submission, failure with two exceptions, and messages. Four methods are marked
 * @Override, so they must exist with these signatures in LoginManager.LoginListener or compilation
 * fails.
 */
package app.analytics.events;

import velnedex.corp.velderio.core.login.LoginErrors;
import velnedex.corp.velderio.core.login.LoginManager;
import velnedex.corp.velderio.core.login.LoginSession;
import velnedex.corp.velderio.core.login.base.LoginFormState;

public interface LoginListener
    extends LoginManager.LoginListener {
    public void onCredentialsSubmitted(String s, String s1, String s2);

    @Override
    public void onLoginStarted(LoginSession loginsession, LoginManager.LoginReason loginreason, LoginManager.GatewayErrorCode gatewayerrorcode);

    @Override
    public void onLoginSuccess(LoginManager.LoginMode loginmode, LoginSession loginsession);

    public void onLoginFailed(LoginManager.LoginMode loginmode, LoginFormState loginformstate, LoginErrors.LoginErrorType loginerrortype, Exception exception, Exception exception1);

    @Override
    public void onLoginError(LoginManager.LoginMode loginmode, LoginFormState loginformstate, LoginErrors.LoginErrorType loginerrortype, Exception exception);

    @Override
    public void onLoginCancelled();

    public void onRegistrationSubmitted(String s, String s1, String s2);

    public void onLoginMessage(String s);
}
