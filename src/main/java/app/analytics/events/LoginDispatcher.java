/*
 * Collects static methods that take a LoginListener followed by login details: mode, form state,
 * error type, exceptions, session, reason, gateway code or credential strings. Every body is
 * empty, so none reads its arguments or reaches the listener. Each parameter list after the
 * listener repeats one LoginListener method; for example, notifyLoginSucceeded matches
 * onLoginSuccess. No fields exist, so calls share no state.
 */
package app.analytics.events;

import velnedex.corp.velderio.core.login.LoginErrors;
import velnedex.corp.velderio.core.login.LoginManager;
import velnedex.corp.velderio.core.login.LoginSession;
import velnedex.corp.velderio.core.login.base.LoginFormState;

public final class LoginDispatcher {
    public static void notifyLoginStarted(LoginListener loginlistener, String s) {
    }

    public static void notifyLoginFailed(LoginListener loginlistener, LoginManager.LoginMode loginmode, LoginFormState loginformstate, LoginErrors.LoginErrorType loginerrortype, Exception exception) {
    }

    /**
     * The extra Exception makes this the list of LoginListener.onLoginFailed; without it,
     * notifyLoginFailed matches onLoginError.
     */
    public static void notifyLoginFailedWithCause(LoginListener loginlistener, LoginManager.LoginMode loginmode, LoginFormState loginformstate, LoginErrors.LoginErrorType loginerrortype, Exception exception, Exception exception1) {
    }

    public static void notifyLoginSucceeded(LoginListener loginlistener, LoginManager.LoginMode loginmode, LoginSession loginsession) {
    }

    /**
     * LoginSession, LoginReason and GatewayErrorCode are the parameters of
     * LoginListener.onLoginStarted, despite the name.
     */
    public static void notifyLoginCompleted(LoginListener loginlistener, LoginSession loginsession, LoginManager.LoginReason loginreason, LoginManager.GatewayErrorCode gatewayerrorcode) {
    }

    public static void notifyRegistrationStarted(LoginListener loginlistener, String s, String s1, String s2) {
    }

    public static void notifyRegistrationFailed(LoginListener loginlistener, String s, String s1, String s2) {
    }

    public static void notifyLoginCancelled(LoginListener loginlistener) {
    }

    /**
     * From here, method names repeat LoginListener's own, each taking that method's parameters
     * after the listener.
     */
    public static void onLoginMessage(LoginListener loginlistener, String s) {
    }

    public static void onLoginFailed(LoginListener loginlistener, LoginManager.LoginMode loginMode, LoginFormState loginFormState, LoginErrors.LoginErrorType loginErrorType, Exception e, Exception e1) {
    }

    public static void onLoginError(LoginListener loginlistener, LoginManager.LoginMode loginMode, LoginFormState loginFormState, LoginErrors.LoginErrorType loginErrorType, Exception e) {
    }

    public static void onLoginCancelled(LoginListener loginlistener) {
    }

    public static void onRegistrationSubmitted(LoginListener loginlistener, String username, String password, String confirmPassword) {
    }

    public static void onCredentialsSubmitted(LoginListener loginlistener, String username, String password, String confirmPassword) {
    }

    /**
     * Three Strings, like onRegistrationSubmitted and onCredentialsSubmitted, but named username,
     * email and phone here.
     */
    public static void notifyCredentialsChanged(LoginListener loginlistener, String username, String email, String phone) {
    }
}
