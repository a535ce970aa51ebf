/*
 * Holds static login handlers for errors, results and cancellation, each with an empty body, so
 * calling any of them has no effect.
 */
package velnedex.corp.velderio.core.data;

import velnedex.corp.velderio.core.login.LoginManager;
import velnedex.corp.velderio.core.login.LoginErrors;
import velnedex.corp.velderio.core.login.LoginSession;
import velnedex.corp.velderio.core.login.base.LoginFormState;

/** No-op login event handlers. */
public final class LoginCallbacks {

    /**
     * No argument is read, so passing null for any of them is harmless.
     */
    public static void onLoginError(AppPreferences prefs, LoginManager.LoginMode mode, LoginFormState state, LoginErrors.LoginErrorType type, Exception e) { }

    public static void onLoginResult(AppPreferences prefs, LoginSession session, LoginManager.LoginReason reason, LoginManager.GatewayErrorCode code) { }

    public static void onLoginCancel(AppPreferences prefs) { }
}
