package velnedex.corp.velderio.core.data;

import velnedex.corp.velderio.core.login.LoginErrors;
import velnedex.corp.velderio.core.login.LoginManager;
import velnedex.corp.velderio.core.login.LoginSession;
import velnedex.corp.velderio.core.login.base.LoginFormState;

/**
 * The default handling of the login callbacks a listener does not act on, as in
 * LoginManager.LoginListenerAdapter: nothing is done.
 */
public final class LoginEventHandler
{
	public static void onLoginResult(LoginManager.LoginListener aLoginListener, LoginSession aLoginSession, LoginManager.LoginReason aLoginReason, LoginManager.GatewayErrorCode aGatewayErrorCode)
	{
	}

	public static void onLoginCancel(LoginManager.LoginListener aLoginListener)
	{
	}

	public static void onLoginError(LoginManager.LoginListener aLoginListener, LoginManager.LoginMode aLoginMode, LoginFormState aLoginFormInputData, LoginErrors.LoginErrorType aLoginErrorType, Exception aException)
	{
	}
}
