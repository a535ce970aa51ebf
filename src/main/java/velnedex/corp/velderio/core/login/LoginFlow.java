/*
 * Declares the login operations a flow offers: credential, mode and detail logins, token
 * revocation, session creation and restore, captcha token waiting and gateway result checks,
 * together with success, error and cancel callbacks.
 */
package velnedex.corp.velderio.core.login;

import auth.AuthResult;

import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.login.base.LoginFormState;

public interface LoginFlow
{
	/**
	 * Declared to throw InterruptedException, so a call may block while waiting for a token for
	 * the given action.
	 */
	String awaitToken(RecorderState.Action aActionParams) throws InterruptedException;
	AuthResult loginWithCredentials(final LoginFormState aLoginFormInputData) throws Exception;
	AuthResult loginWithMode(final LoginManager.LoginMode aLoginMode, final LoginFormState aLoginFormInputData) throws Exception;
	void revokeToken(final String aToken);

	void onLoginSuccess(LoginManager.LoginMode aLoginMode, LoginSession aLoginSession);

	void onLoginError(
		LoginManager.LoginMode aLoginMode,
		LoginFormState aLoginFormInputData,
		LoginErrors.LoginErrorType aLoginErrorType,
		Exception aException
	);

	AuthResult loginWithDetails(final LoginManager.LoginMode aLoginMode, final LoginFormState aLoginFormInputData, LoginSession aLoginSession, final String username, final String password) throws Exception;

	void onLoginCancelled();

	LoginSession createLoginSession(AuthResult aAuthResult, LoginManager.LoginMode aLoginMode);

	AuthResult restoreSession(LoginTrigger aLoginTrigger, LoginSession aLoginSession) throws Exception;

	RecorderState createRecaptchaFetcher(ClientContext aClientContext);

	/**
	 * Takes an AuthResult and returns one, so an implementation can vet it or throw per mode.
	 */
	AuthResult checkGatewayResult(LoginManager.LoginMode aLoginMode, AuthResult aAuthResult) throws Exception;
}
