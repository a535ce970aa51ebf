/*
 * Static helper taking a login listener and an error type.
 */
package velnedex.corp.velderio.core.login;

public final class LoginHelper
{
	public static void notifyListener(LoginManager.LoginListener aLoginListener, LoginErrors.LoginErrorType aLoginErrorType)
	{
	}
}
