package app.analytics.events;

import velnedex.corp.velderio.core.login.LoginErrors;
import velnedex.corp.velderio.core.login.LoginManager;
import velnedex.corp.velderio.core.login.LoginSession;
import velnedex.corp.velderio.core.login.base.LoginFormState;

/**
 * Static login notifications taking the LoginListener first. The bodies are empty: no callback
 * fires and no argument, including the Exceptions, is read, so null is accepted.
 */
public final class LoginDispatcher {
    public static void notifyLoginStarted(LoginListener loginlistener, String s) {
    }

    public static void notifyLoginFailed(LoginListener loginlistener, LoginManager.LoginMode loginmode, LoginFormState loginformstate, LoginErrors.LoginErrorType loginerrortype, Exception exception) {
    }

    /**
     * Same as notifyLoginFailed plus a second Exception. This matches the shape of
     * LoginListener.onLoginFailed.
     */
    public static void notifyLoginFailedWithCause(LoginListener loginlistener, LoginManager.LoginMode loginmode, LoginFormState loginformstate, LoginErrors.LoginErrorType loginerrortype, Exception exception, Exception exception1) {
    }

    public static void notifyLoginSucceeded(LoginListener loginlistener, LoginManager.LoginMode loginmode, LoginSession loginsession) {
    }

    public static void notifyLoginCompleted(LoginListener loginlistener, LoginSession loginsession, LoginManager.LoginReason loginreason, LoginManager.GatewayErrorCode gatewayerrorcode) {
    }

    public static void notifyRegistrationStarted(LoginListener loginlistener, String s, String s1, String s2) {
    }

    public static void notifyRegistrationFailed(LoginListener loginlistener, String s, String s1, String s2) {
    }

    public static void notifyLoginCancelled(LoginListener loginlistener) {
    }
}
